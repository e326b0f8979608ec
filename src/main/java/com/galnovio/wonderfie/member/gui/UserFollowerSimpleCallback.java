/*
 * Appends each received page of followers to what UserFollowerActivity already holds, without
 * clearing it, and calls onPageLoaded when the load ends. onNoUpdate makes the activity show its
 * network error.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Handler;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.List;

final class UserFollowerSimpleCallback implements ResultListener<User> {
    final UserFollowerActivity activity;
    private List<User> loadedUsers;

    UserFollowerSimpleCallback(UserFollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.onPageLoaded();
    }

    @Override
    public final void onList(List<User> result) {
        // Results that arrive after the activity has started finishing are ignored.
        if (!this.activity.isFinishing()) {
            this.loadedUsers = result;
            this.activity.appendUsers(result);
        }
    }

    @Override
    public final void onNoUpdate() {
        this.activity.showNetworkError();
    }

    @Override
    public final void onUpdate(List<User> result) {
        // Like onList, it appends to the current users instead of replacing them.
        if (!this.activity.isFinishing()) {
            this.loadedUsers = result;
            this.activity.appendUsers(result);
        }
    }

    @Override
    public final Handler getHandler() {
        return this.activity.handler;
    }
}
