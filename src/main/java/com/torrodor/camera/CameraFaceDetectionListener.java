/*
 * Camera face-detection callback that forwards each detected face array to the CameraView's
 * stateListener, and drops it when no listener is set.
 */
package com.torrodor.camera;

import android.hardware.Camera;

final class CameraFaceDetectionListener implements Camera.FaceDetectionListener {
	final CameraView view;
	
	CameraFaceDetectionListener(CameraView view) {
		this.view = view;
	}

	@Override
	public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
		if (this.view.stateListener != null) {
			this.view.stateListener.onFacesDetected(faces);					
		}
	}
}
