/*
 * Asks BookFollowService for the next page when the grid reaches its end; nextPageCallback appends
 * the results.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

final class BookFollowLoadMoreListener implements OnLoadMoreListener {

    private final BookFollowFragment fragment;

    BookFollowLoadMoreListener(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.bookService.loadNextPage(this.fragment.nextPageCallback);
    }
}
