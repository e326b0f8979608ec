/*
 * Delivers the first page read from local rows, before any remote fetch, to the listener's onList.
 * The list is null when no rows are stored.
 */
package com.galnovio.wonderfie.member.api;

import java.util.List;

final class FollowLoadSuccessTask implements Runnable {
    FollowLoadSuccessTask(FollowLoadTask followLoadTask, List list) {
        this.parent = followLoadTask;
        this.list = list;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onList(list);
        }
    }
    final FollowLoadTask parent;
    final List list;
}
