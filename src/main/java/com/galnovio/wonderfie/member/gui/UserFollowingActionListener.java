package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.view.RefreshLoadListener;

/**
 * Forwards pull-to-refresh and load-more gestures to the activity's static refresh and loadMore
 * methods.
 */
final class UserFollowingActionListener implements RefreshLoadListener {
    final UserFollowingActivity activity;

    UserFollowingActionListener(UserFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        UserFollowingActivity.refresh(this.activity);
    }

    @Override
    public final void onLoadMore() {
        UserFollowingActivity.loadMore(this.activity);
    }
}
