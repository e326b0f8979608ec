/*
 * Reloads liked books on a pull; the swipe layout has already shown its own spinner, so none is
 * set here.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookLikeRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    private final BookLikeListActivity activity;

    BookLikeRefreshListener(BookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.loadLikes();
    }
}
