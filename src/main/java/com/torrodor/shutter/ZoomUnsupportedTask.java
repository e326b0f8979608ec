package com.torrodor.shutter;

/**
 * Runnable wrapper so showZoomUnsupported can be posted to a handler.
 */
final class ZoomUnsupportedTask implements Runnable {
    final Main mainActivity;

    ZoomUnsupportedTask(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        mainActivity.showZoomUnsupported();
    }
}
