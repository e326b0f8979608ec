/*
 * Passes the first page that MsgRefreshTask loads before calling fetchNew to the refresh
 * listener's onList on the handler's thread.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class MsgListSuccessTask implements Runnable {
    final MsgRefreshTask parent;
    final List list;

    MsgListSuccessTask(MsgRefreshTask p, List list) {
        parent = p;
        this.list = list;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onList(list);
    }
}
