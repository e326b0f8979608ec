/*
 * First load of the like list. Both refresh indicators are shown before refreshBooks, so they are
 * visible while the first page loads.
 */
package com.galnovio.wonderfie.book.gui;

final class LikeListInitialRefreshTask implements Runnable {

    final UserBookLikeListActivity activity;

    LikeListInitialRefreshTask(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.refreshLayout.setLoading(true);
        activity.refreshBooks();
    }
}
