/*
 * Runs Main's updateZoomBarNow, so the zoom bar update can be passed as a Runnable.
 */
package com.torrodor.integration;

final class ShowZoomBarRunnable implements Runnable {
    final Main main;

    ShowZoomBarRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.updateZoomBarNow();
    }
}
