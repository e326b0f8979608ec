/*
 * Pull-to-refresh handler shared by the grid and empty layouts. It reloads the first page of the
 * intent user's books into refreshCallback, or does nothing without a user.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class BookListRefreshListener implements OnRefreshListener {

    final BookListFragment2 fragment;

    BookListRefreshListener(final BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public final void onRefresh() {
        if (fragment.user != null) {
            fragment.bookLoader.refresh(fragment.user.getUid(), fragment.refreshCallback);
        }
    }

}
