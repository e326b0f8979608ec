/*
 * Shows Main's zoom-not-supported toast when run, so the notice can be passed as a Runnable.
 */
package com.torrodor.integration;

final class ZoomNotSupportedRunnable implements Runnable {
    final Main main;

    ZoomNotSupportedRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.showZoomNotSupportedToast();
    }
}
