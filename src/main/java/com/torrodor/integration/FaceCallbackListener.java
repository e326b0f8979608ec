/*
 * Forwards camera face detections to Main's faceView when it exists, always passing true as the
 * second argument.
 */
package com.torrodor.integration;

import android.hardware.Camera;

final class FaceCallbackListener implements com.torrodor.camera.FaceDetectionListener {
	final Main mainActivity;

	FaceCallbackListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onFacesDetected(Camera.Face[] faces) {
		// Faces reported while faceView is null are dropped.
		if (mainActivity.faceView != null) {
			mainActivity.faceView.onFacesDetected(faces, true);
		}
	}
}
