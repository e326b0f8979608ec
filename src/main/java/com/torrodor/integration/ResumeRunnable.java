/*
 * Runnable that releases Main's resources and then updates the capture UI, in that order.
 */
package com.torrodor.integration;

final class ResumeRunnable implements Runnable {
    final Main main;

    ResumeRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.releaseResources(this.main);
        Main.updateCaptureUi(this.main);
    }
}
