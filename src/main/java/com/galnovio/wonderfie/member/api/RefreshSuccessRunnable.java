/*
 * Delivers through onUpdate, on the handler's thread, the first page re-read after fetchNew
 * succeeded. users may be null when no rows are stored, and a null callback is skipped.
 */
package com.galnovio.wonderfie.member.api;

import java.util.List;

final class RefreshSuccessRunnable implements Runnable {

    final FollowingRefreshTask task;
    final List users;
    RefreshSuccessRunnable(FollowingRefreshTask task, List users) {
        this.task = task;
        this.users = users;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onUpdate(users);
        }
    }
}
