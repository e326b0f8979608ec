package com.galnovio.wonderfie.member.api;

import java.util.List;

/**
 * Delivers the page read after fetching older rows, through onUpdate. The list is null if
 * nothing new was stored.
 */
final class FollowMoreAppendTask implements Runnable {
    FollowMoreAppendTask(FollowMoreTask followMoreTask, List list) {
        this.parent = followMoreTask;
        this.list = list;
    }

    final public void run() {
        if (parent.listener != null) {
            parent.listener.onUpdate(list);
        }
    }
    final FollowMoreTask parent;
    final List list;
}
