/*
 * Runnable wrapper that lets showZoomUnsupported() be posted to a handler or thread.
 */
package com.torrodor.shutter;

final class MainRefreshTask implements Runnable {
    final Main mainActivity;

    MainRefreshTask(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        mainActivity.showZoomUnsupported();
    }
}
