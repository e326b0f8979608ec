package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnRefreshListener;

final class BookListFragmentLoadMoreListener implements OnRefreshListener {
    final BookListFragment fragment;

    BookListFragmentLoadMoreListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Appends the next page to the list.
        BookListFragment.loadBooks(this.fragment, false, false);
    }
}
