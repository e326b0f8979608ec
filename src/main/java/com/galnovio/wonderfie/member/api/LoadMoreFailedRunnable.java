package com.galnovio.wonderfie.member.api;

/**
 * Posted when loadOlder returns false; offset is unchanged.
 */
final class LoadMoreFailedRunnable implements Runnable {
    final FollowingMoreTask task;
    LoadMoreFailedRunnable(FollowingMoreTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onFailed();
        }
    }
}
