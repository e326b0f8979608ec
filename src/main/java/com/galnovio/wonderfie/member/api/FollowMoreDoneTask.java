/*
 * Posted from FollowMoreTask's finally block when it has a handler, so onFinish follows every
 * next-page attempt.
 */
package com.galnovio.wonderfie.member.api;

final class FollowMoreDoneTask implements Runnable {
    FollowMoreDoneTask(FollowMoreTask followMoreTask) {
        this.parent = followMoreTask;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onFinish();
        }
    }
    final FollowMoreTask parent;
}
