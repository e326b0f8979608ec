/*
 * Pull to refresh listener that marks the explore fragment as loading and requests a reset load
 * with handRefresh true, which replaces the list.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookExploreFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BookExploreFragment fragment;

    BookExploreFragmentRefreshListener(BookExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.loading = true;
        BookExploreFragment.loadBooks(this.fragment, true, true);
    }
}
