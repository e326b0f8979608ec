/*
 * Posted by FollowMoreTask when fetchOld returns false. It reports onNoUpdate to a non-null
 * listener.
 */
package com.galnovio.wonderfie.member.api;

final class FollowMoreFailedTask implements Runnable {
    FollowMoreFailedTask(FollowMoreTask followMoreTask) {
        this.parent = followMoreTask;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onNoUpdate();
        }
    }
    final FollowMoreTask parent;
}
