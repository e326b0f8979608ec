/*
 * Delivers onFinish to the older-load listener; MsgOlderLoadTask posts it last, even after an
 * exception.
 */
package com.galnovio.wonderfie.book.cache;

final class OlderFinishTask implements Runnable {
    final MsgOlderLoadTask parent;

    OlderFinishTask(MsgOlderLoadTask p) {
        parent = p;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onFinish();
    }
}
