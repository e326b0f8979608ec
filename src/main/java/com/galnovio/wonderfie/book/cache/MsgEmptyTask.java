package com.galnovio.wonderfie.book.cache;

/**
 * Runs on the handler's thread when fetchNew returned false.
 */
final class MsgEmptyTask implements Runnable {
    final MsgRefreshTask parent;

    MsgEmptyTask(MsgRefreshTask p) {
        parent = p;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onNoUpdate();
    }
}
