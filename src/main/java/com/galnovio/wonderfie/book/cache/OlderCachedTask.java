/*
 * Passes a page taken entirely from the local table, with no network call, to the older-load
 * listener's onList.
 */
package com.galnovio.wonderfie.book.cache;

import java.util.List;

final class OlderCachedTask implements Runnable {
    final MsgOlderLoadTask parent;
    final List list;

    OlderCachedTask(MsgOlderLoadTask p, List list) {
        parent = p;
        this.list = list;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onList(list);
    }
}
