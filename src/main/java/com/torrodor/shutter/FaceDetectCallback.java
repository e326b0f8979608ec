/*
 * Passes faces found by the camera's face detection to the activity's faceView, with a flag that
 * is true in photo mode (RECORDING_STATE_CAMERA); once faceView is null, the faces are dropped.
 */
package com.torrodor.shutter;

import android.hardware.Camera;

import com.torrodor.camera.FaceDetectionListener;

final class FaceDetectCallback implements FaceDetectionListener {
    final Main mainActivity;

    FaceDetectCallback(Main main) {
        mainActivity = main;
    }

    @Override
    public final void onFacesDetected(Camera.Face[] faces) {
        if (mainActivity.faceView != null) {
            mainActivity.faceView.onFacesDetected(faces, mainActivity.captureState == Main.RECORDING_STATE_CAMERA);
        }
    }
}
