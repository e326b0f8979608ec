/*
 * Shows the refresh indicator of UserFollowerActivity when run, as a task that can be posted and
 * run later.
 */
package com.galnovio.wonderfie.member.gui;

final class UserFollowerRefreshRunnable implements Runnable {
    final UserFollowerActivity activity;

    UserFollowerRefreshRunnable(UserFollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.pullToRefresh.startRefreshing();
    }
}
