package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnRefreshListener;

final class BookFollowLoadMoreListener implements OnRefreshListener {

    private final BookFollowFragment fragment;

    BookFollowLoadMoreListener(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.bookService.loadNextPage(this.fragment.nextPageCallback);
    }
}
