/*
 * Record of one in-flight forced reload, shared by AsyncLoader's task array, LoadRunnable and
 * PostResultRunnable.
 */
package com.galnovio.wonderfie.async;

final class LoadTask {
    final AsyncLoader loader;
    int id;
    LoadRequest request;
    LoadCallback callback;
    boolean cancelled;

    public LoadTask(AsyncLoader loader, int id, LoadRequest request, LoadCallback callback) {
        this.loader = loader;
        this.cancelled = false;
        this.id = id;
        this.request = request;
        this.callback = callback;
    }

    public final void cancel() {
        // Nulling the callback as well as setting the flag means a result already queued on the UI
        // thread finds no callback to call.
        this.cancelled = true;
        callback = null;
    }
}
