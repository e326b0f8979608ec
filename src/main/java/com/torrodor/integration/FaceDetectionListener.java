package com.torrodor.integration;

import android.hardware.Camera;

final class FaceDetectionListener implements
        com.torrodor.camera.FaceDetectionListener {
    final Main mainActivity;

    FaceDetectionListener(Main main) {
        mainActivity = main;
    }

    @Override
    public final void onFacesDetected(Camera.Face[] faces) {
        // Detections that arrive while faceOverlay is null are dropped, not queued.
        if (mainActivity.faceOverlay != null)
            mainActivity.faceOverlay.showFaces(faces, mainActivity.getDisplayOrientation());
    }
}
