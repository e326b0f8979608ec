package com.galnovio.wonderfie.member.gui;

import android.os.Handler;
import android.view.View;

import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.object.User;

import java.util.List;

/**
 * Listener for full loads: each result replaces the current list rather than adding to it.
 */
final class UserFollowerLoadCallback implements ResultListener<User> {
    final UserFollowerActivity activity;
    private List<User> loadedUsers;

    UserFollowerLoadCallback(UserFollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.onPageLoaded();
        // The refresh indicator is stopped once the load has ended.
        this.activity.pullToRefresh.stopRefreshing();
    }

    @Override
    public final void onList(List<User> result) {
        // Results that arrive while the activity is finishing are dropped.
        if (!this.activity.isFinishing()) {
            this.loadedUsers = result;
            // Only the clear runs under the list's lock; appendUsers is called after the lock is
            // released.
            synchronized (this.activity.users) {
                this.activity.users.clear();
            }
            this.activity.appendUsers(result);
        }
    }

    @Override
    public final void onNoUpdate() {
        this.activity.showNetworkError();
    }

    @Override
    public final void onUpdate(List<User> result) {
        if (!this.activity.isFinishing()) {
            this.loadedUsers = result;
            synchronized (this.activity.users) {
                this.activity.users.clear();
            }
            this.activity.appendUsers(result);
            // An empty refresh shows the empty view and hides the list;
            // a non-empty one does the reverse.
            if (this.activity.users.size() == 0) {
                this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.pullToRefresh.setVisibility(View.GONE);
                return;
            }
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.pullToRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Handler getHandler() {
        return this.activity.handler;
    }
}
