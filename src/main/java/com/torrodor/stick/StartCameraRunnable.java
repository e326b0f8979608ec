package com.torrodor.stick;

import com.torrodor.camera.CameraView;

/**
 * Turns on software and stick face tracking and shows the face surface.
 */
final class StartCameraRunnable implements Runnable {
    final Main main;

    StartCameraRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // Releases the camera before turning both tracking flags on and showing the surface.
        Main.clearUnsupportedDialog(main);
        CameraView.setSwFaceTracking(main, true);
        CameraView.setStickFaceTracking(main, true);
        main.showSurfaceFace();
    }
}
