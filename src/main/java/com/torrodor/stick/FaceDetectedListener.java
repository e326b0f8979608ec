/*
 * Forwards each batch of detected faces to main.faceView along with main's current tracking flag,
 * and drops the batch while faceView is null.
 */
package com.torrodor.stick;

import android.hardware.Camera;

import com.torrodor.camera.FaceDetectionListener;

final class FaceDetectedListener implements FaceDetectionListener {
    final Main main;
    @Override
    public final void onFacesDetected(Camera.Face[] faces) {
        if (main.faceView != null) {
            main.faceView.onFacesDetected(faces, main.isTracking());
        }
    }

    FaceDetectedListener(Main main) {
        this.main = main;
    }
}
