/*
 * Runnable that refreshes Main's capture UI through Main.updateCaptureUi each time it runs.
 */
package com.torrodor.integration;

final class RefreshRunnable implements Runnable {
    final Main main;

    RefreshRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.updateCaptureUi(this.main);
    }
}
