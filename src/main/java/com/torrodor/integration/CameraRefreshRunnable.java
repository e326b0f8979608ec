/*
 * Runnable that clears Main's face state through Main.clearFaceState each time it runs.
 */
package com.torrodor.integration;

final class CameraRefreshRunnable implements Runnable {
    final Main main;

    CameraRefreshRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearFaceState(this.main);
    }
}
