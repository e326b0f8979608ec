package com.galnovio.wonderfie.book.cache;

/**
 * Runs on the handler's thread when fetchOld returned false.
 */
final class OlderEmptyTask implements Runnable {
    final MsgOlderLoadTask parent;

    OlderEmptyTask(MsgOlderLoadTask p) {
        parent = p;
    }

    @Override
    public final void run() {
        if (parent.callback != null) parent.callback.onNoUpdate();
    }
}
