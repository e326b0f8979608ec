package com.torrodor.integration;

import com.torrodor.camera.CameraView;

/**
 * "Change" on the no-face-detection alert: switches to software face detection.
 */
final class FaceRecognitionChangeListener implements Runnable {
    final Main main;

    FaceRecognitionChangeListener(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearFaceRecognitionAlert(main);
        CameraView.setSwFaceTracking(main, true);
        Main.useSurfaceFaceView(main);
    }
}
