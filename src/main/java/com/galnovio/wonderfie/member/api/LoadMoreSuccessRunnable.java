package com.galnovio.wonderfie.member.api;

import java.util.List;

/**
 * Hands over the page read after a successful fetchOld. users may be null.
 */
final class LoadMoreSuccessRunnable implements Runnable {
    final FollowingMoreTask task;
    final List users;
    LoadMoreSuccessRunnable(FollowingMoreTask task, List users) {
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
