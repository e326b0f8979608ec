/*
 * Passes the first page reloaded after a successful fetchNew to the refresh listener's onUpdate;
 * does nothing when no listener is set.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class MsgNewListTask implements Runnable {
    final MsgRefreshTask parent;
    final List list;

    MsgNewListTask(MsgRefreshTask p, List list) {
        parent = p;
        this.list = list;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onUpdate(list);
    }
}
