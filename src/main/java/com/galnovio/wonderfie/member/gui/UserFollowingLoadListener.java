/*
 * Listener for a load that replaces the activity's followed-user list. onList and onUpdate clear
 * activity.users under its lock and refill it through appendUsers; onUpdate then shows either the
 * empty view or the pull-to-refresh list. onFinish marks the page loaded and stops the refresh
 * indicator, onNoUpdate shows the network error, and getHandler gives the result source the
 * activity's handler.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Handler;
import android.view.View;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.List;

final class UserFollowingLoadListener implements ResultListener<User> {
    final UserFollowingActivity activity;
    private List<User> users;

    UserFollowingLoadListener(UserFollowingActivity userFollowingActivity) {
        activity = userFollowingActivity;
    }

    @Override
    public final void onFinish() {
        activity.onPageLoaded();
        // The load has ended, so any running pull-to-refresh indicator is stopped.
        activity.pullToRefresh.stopRefreshing();
    }

    @Override
    public final void onList(List<User> pulledUsers) {
        // Results that arrive after the activity has started finishing are dropped.
        if (!activity.isFinishing()) {
            users = pulledUsers;
            // The list is cleared under its own lock, then refilled by appendUsers.
            synchronized (activity.users) {
                activity.users.clear();
            }
            activity.appendUsers(pulledUsers);
        }
    }

    @Override
    public final void onNoUpdate() {
        activity.showNetworkError();
    }

    @Override
    public final void onUpdate(List<User> pulledUsers) {
        if (!activity.isFinishing()) {
            users = pulledUsers;
            synchronized (activity.users) {
                activity.users.clear();
            }
            activity.appendUsers(pulledUsers);
            // If activity.users is still empty after refilling, for example after an update
            // carrying zero users, the empty view shows and the list hides; otherwise the reverse
            // happens.
            if (activity.users.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.pullToRefresh.setVisibility(View.GONE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
                activity.pullToRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final Handler getHandler() {
        return activity.handler;
    }
}
