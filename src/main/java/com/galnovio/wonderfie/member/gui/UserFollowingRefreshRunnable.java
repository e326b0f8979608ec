/*
 * When run, starts the refresh indicator on the activity's pullToRefresh view.
 */
package com.galnovio.wonderfie.member.gui;

final class UserFollowingRefreshRunnable implements Runnable {
    final UserFollowingActivity activity;

    UserFollowingRefreshRunnable(UserFollowingActivity userFollowingActivity) {
        activity = userFollowingActivity;
    }

    @Override
    public final void run() {
        activity.pullToRefresh.startRefreshing();
    }
}
