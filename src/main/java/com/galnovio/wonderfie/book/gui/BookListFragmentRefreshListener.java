/*
 * Pull to refresh listener that requests a reset load for the list fragment with handRefresh true,
 * which replaces its books.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookListFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookListFragment fragment;

    BookListFragmentRefreshListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        BookListFragment.loadBooks(this.fragment, true, true);
    }
}
