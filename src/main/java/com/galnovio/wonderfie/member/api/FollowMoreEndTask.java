package com.galnovio.wonderfie.member.api;

import java.util.List;

/**
 * Delivers a page served entirely from local rows, through onList.
 */
final class FollowMoreEndTask implements Runnable {
    FollowMoreEndTask(FollowMoreTask followMoreTask, List list) {
        this.parent = followMoreTask;
        this.list = list;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onList(list);
        }
    }
    final FollowMoreTask parent;
    final List list;
}
