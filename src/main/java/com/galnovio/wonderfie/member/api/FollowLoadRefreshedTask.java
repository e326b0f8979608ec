/*
 * Delivers the page reread after a successful fetchNew to the listener's onUpdate. The list is
 * null when no rows are stored for the user.
 */
package com.galnovio.wonderfie.member.api;

import java.util.List;

final class FollowLoadRefreshedTask implements Runnable {
    FollowLoadRefreshedTask(FollowLoadTask followLoadTask, List list) {
        this.parent = followLoadTask;
        this.list = list;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onUpdate(list);
        }
    }
    final FollowLoadTask parent;
    final List list;
}
