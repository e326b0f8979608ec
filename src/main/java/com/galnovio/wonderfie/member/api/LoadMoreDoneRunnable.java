/*
 * Runs the load-more callback's onFinish on the handler's thread after every load-more outcome; a
 * null callback is skipped.
 */
package com.galnovio.wonderfie.member.api;

final class LoadMoreDoneRunnable implements Runnable {
    final FollowingMoreTask task;
    LoadMoreDoneRunnable(FollowingMoreTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onFinish();
        }
    }
}
