/*
 * Listener that adds each delivered result list to the activity's followed users through
 * appendUsers, so results accumulate across deliveries. onFinish only marks the page loaded,
 * onNoUpdate shows the network error, and getHandler gives the result source the activity's
 * handler.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.List;

/**
 * Unlike UserFollowingLoadListener, this does not clear activity.users before appendUsers, and it
 * never touches the empty view or the refresh indicator.
 */
final class UserFollowingSimpleLoadListener implements ResultListener<User> {
    final UserFollowingActivity activity;
    private List<User> users;

    UserFollowingSimpleLoadListener(UserFollowingActivity userFollowingActivity) {
        activity = userFollowingActivity;
    }

    @Override
    public final void onFinish() {
        activity.onPageLoaded();
    }

    @Override
    public final void onList(List<User> pulledUsers) {
        // Results that arrive after the activity has started finishing are dropped; onUpdate
        // treats a list exactly as onList does.
        if (!activity.isFinishing()) {
            users = pulledUsers;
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
            activity.appendUsers(pulledUsers);
        }
    }

    @Override
    public final Handler getHandler() {
        return activity.handler;
    }
}
