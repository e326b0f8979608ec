/*
 * Forwards camera face detections to Main's face view together with whether tracking is active;
 * detections are dropped while that view is null.
 */
package com.torrodor.stick;

import android.hardware.Camera;

final class FaceDetectionHandler implements com.torrodor.camera.FaceDetectionListener {
    final Main activity;

    FaceDetectionHandler(final Main main) {
        activity = main;
    }

    @Override
    public final void onFacesDetected(Camera.Face[] faceList) {
        if (activity.faceView != null) {
            activity.faceView.onFacesDetected(faceList, activity.isTracking());
        }
    }
}
