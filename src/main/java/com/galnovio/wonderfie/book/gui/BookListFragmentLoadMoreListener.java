/*
 * Load more listener that asks the list fragment for its next page, with reset and handRefresh
 * both false so results append.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

final class BookListFragmentLoadMoreListener implements OnLoadMoreListener {
    final BookListFragment fragment;

    BookListFragmentLoadMoreListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        BookListFragment.loadBooks(this.fragment, false, false);
    }
}
