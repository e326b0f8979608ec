/*
 * Posted from FollowLoadTask's finally block whenever it has a handler, so the listener gets
 * onFinish after both success and failure.
 */
package com.galnovio.wonderfie.member.api;

final class FollowLoadDoneTask implements Runnable {
    FollowLoadDoneTask(FollowLoadTask followLoadTask) {
        this.parent = followLoadTask;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onFinish();
        }
    }
    final FollowLoadTask parent;
}
