/*
 * Passes gestures straight to UserFollowingActivity with no checks or state, so the paging rules
 * live in its loadFirstPage and loadNextPage.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.view.RefreshLoadListener;

/**
 * Forwards pull-to-refresh and load-more gestures to the activity's loadFirstPage and
 * loadNextPage.
 */
final class UserFollowingActionListener implements RefreshLoadListener {
    final UserFollowingActivity activity;

    UserFollowingActionListener(UserFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        this.activity.loadFirstPage();
    }

    @Override
    public final void onLoadMore() {
        this.activity.loadNextPage();
    }
}
