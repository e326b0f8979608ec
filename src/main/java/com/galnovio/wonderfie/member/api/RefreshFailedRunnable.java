/*
 * Reports a failed server refresh through onNoUpdate on the handler's thread, after the local
 * first page was already posted through onList; a null callback is skipped.
 */
package com.galnovio.wonderfie.member.api;

/**
 * Posted when fetchNew returns false.
 */
final class RefreshFailedRunnable implements Runnable {

    final FollowingRefreshTask task;
    RefreshFailedRunnable(FollowingRefreshTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (task.callback != null) {
            task.callback.onNoUpdate();
        }
    }
}
