/*
 * Restarts face tracking on Main from a clean slate: the face state is cleared, software and stick
 * tracking are both switched on, and only then is tracking enabled.
 */
package com.torrodor.integration;

import com.torrodor.camera.CameraView;

final class CameraResetRunnable implements Runnable {
    final Main main;

    CameraResetRunnable(final Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearFaceState(this.main);
        CameraView.setSwFaceTracking(this.main, true);
        CameraView.setStickFaceTracking(this.main, true);
        Main.enableFaceTracking(this.main);
    }
}
