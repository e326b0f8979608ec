/*
 * Passes face-rectangle results to Main's faceSurfaceView. onPreviewSize forwards the camera id
 * and orientation. onFaceRects copies each FaceRect's bound into a Rect array, then calls
 * processFaces with a mirror flag that is true for the front camera, plus the current
 * isFaceTracking() state.
 */
package com.torrodor.integration;

import android.graphics.Rect;
import android.hardware.Camera;

import com.torrodor.camera.FaceRectCallback;
import com.iflytek.facedemo.util.FaceRect;

final class FaceRectListener implements FaceRectCallback {
	final Main mainActivity;

	FaceRectListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onPreviewSize(int cameraId, int orientation) {
		// Preview size updates are dropped while faceSurfaceView is null.
		if (mainActivity.faceSurfaceView != null)
			mainActivity.faceSurfaceView.onSurfaceChanged(cameraId, orientation);
    }

    @Override
    public final void onFaceRects(FaceRect[] rects) {
        Rect[] faces;
        boolean mirror = (Camera.CameraInfo.CAMERA_FACING_FRONT == mainActivity.cameraView.getCameraId());
        // A null rects array is passed on as null faces rather than an empty array, so
        // processFaces must accept null.
        if (rects != null) {
            faces = new Rect[rects.length];
            for (int i = 0; i < rects.length; i++) {
                faces[i] = rects[i].bound;
            }
        } else {
            faces = null;
        }

        if (mainActivity.faceSurfaceView != null)
            mainActivity.faceSurfaceView.processFaces(faces, mirror, mainActivity.isFaceTracking());
    }
}
