package com.torrodor.integration;

import android.hardware.Camera;

final class FaceCallbackListener implements com.torrodor.camera.FaceDetectionListener {
	final Main mainActivity;

	FaceCallbackListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onFacesDetected(Camera.Face[] faces) {
		// Faces reported while faceOverlay is null are dropped.
		if (mainActivity.faceOverlay != null) {
			mainActivity.faceOverlay.showFaces(faces, mainActivity.getDisplayOrientation());
		}
	}
}
