package com.galnovio.wonderfie.member.api;

/**
 * Posted when fetchOld returns false; offset is unchanged.
 */
final class LoadMoreFailedRunnable implements Runnable {
    final FollowingMoreTask task;
    LoadMoreFailedRunnable(FollowingMoreTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onNoUpdate();
        }
    }
}
