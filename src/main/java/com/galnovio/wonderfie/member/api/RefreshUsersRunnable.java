/*
 * Delivers through onList, on the handler's thread, the locally stored first page before any
 * server fetch; users is null when the member has no stored rows.
 */
package com.galnovio.wonderfie.member.api;

import java.util.List;

final class RefreshUsersRunnable implements Runnable {
    final FollowingRefreshTask task;
    final List users;
    RefreshUsersRunnable(FollowingRefreshTask task, List users) {
        this.task = task;
        this.users = users;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onList(users);
        }
    }
}
