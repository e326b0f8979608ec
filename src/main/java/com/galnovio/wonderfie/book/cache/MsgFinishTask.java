/*
 * Delivers onFinish to the refresh task's listener, if any; MsgRefreshTask posts it last, even
 * after an exception.
 */
package com.galnovio.wonderfie.book.cache;

final class MsgFinishTask implements Runnable {
    final MsgRefreshTask parent;

    MsgFinishTask(MsgRefreshTask p) {
        parent = p;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onFinish();
    }
}
