package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.view.RefreshLoadListener;

/**
 * Forwards pull-to-refresh and load-more gestures to the activity's static refresh and loadMore
 * methods.
 */
final class UserFollowerActionListener implements RefreshLoadListener {
    final UserFollowerActivity activity;

    UserFollowerActionListener(UserFollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        UserFollowerActivity.refresh(this.activity);
    }

    @Override
    public final void onLoadMore() {
        UserFollowerActivity.loadMore(this.activity);
    }
}
