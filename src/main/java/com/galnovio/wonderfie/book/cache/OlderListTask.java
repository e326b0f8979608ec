/*
 * Passes the list re-queried after a successful fetchOld to the older-load listener's onUpdate,
 * when a listener exists.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class OlderListTask implements Runnable {
    final MsgOlderLoadTask parent;
    final List list;

    OlderListTask(MsgOlderLoadTask p, List list) {
        parent = p;
        this.list = list;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onUpdate(list);
    }
}
