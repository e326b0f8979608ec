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
        // Detections that arrive while faceView is null are dropped, not queued.
        if (mainActivity.faceView != null)
            mainActivity.faceView.onFacesDetected(faces, true);
    }
}
