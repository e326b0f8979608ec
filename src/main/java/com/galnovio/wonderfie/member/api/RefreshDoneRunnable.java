/*
 * Runs the refresh callback's onFinish on the handler's thread as the last step of each refresh; a
 * null callback does nothing.
 */
package com.galnovio.wonderfie.member.api;

final class RefreshDoneRunnable implements Runnable {
    final FollowingRefreshTask task;
    RefreshDoneRunnable(FollowingRefreshTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onFinish();
        }
    }
}
