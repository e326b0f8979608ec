/*
 * Delivers through onList, on the handler's thread, the page read from local rows when they
 * already held a full page; a null callback is skipped.
 */
package com.galnovio.wonderfie.member.api;

import java.util.List;

final class LoadMoreUsersRunnable implements Runnable {
    final FollowingMoreTask task;
    final List users;
    LoadMoreUsersRunnable(FollowingMoreTask task, List users) {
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
