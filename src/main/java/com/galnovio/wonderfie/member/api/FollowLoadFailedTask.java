/*
 * Posted by FollowLoadTask when fetchNew returns false. It reports onNoUpdate to a non-null
 * listener.
 */
package com.galnovio.wonderfie.member.api;

final class FollowLoadFailedTask implements Runnable {
    FollowLoadFailedTask(FollowLoadTask followLoadTask) {
        this.parent = followLoadTask;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onNoUpdate();
        }
    }
    final FollowLoadTask parent;
}
