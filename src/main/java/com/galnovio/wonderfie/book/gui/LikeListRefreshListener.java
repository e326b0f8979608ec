package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

/**
 * Pull to refresh on the like list. Calls refreshBooks, the same call the initial refresh makes.
 */
final class LikeListRefreshListener implements OnRefreshListener {

    final UserBookLikeListActivity activity;

    LikeListRefreshListener(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refreshBooks();
    }

}
