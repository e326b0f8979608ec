/*
 * Calls Main's updateZoomBarNow when run, the same action as ShowZoomBarRunnable.
 */
package com.torrodor.integration;

final class ZoomSeekBarUpdateRunnable implements Runnable {
    final Main main;

    ZoomSeekBarUpdateRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.updateZoomBarNow();
    }
}
