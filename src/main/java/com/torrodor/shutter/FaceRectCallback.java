/*
 * Links the camera's rectangle-based face tracking to the translucent faceSurface overlay. A
 * preview size change resizes the overlay's drawing area. Each batch of detected faces is reduced
 * to bounding rectangles and passed on together with whether the front camera is active and
 * whether photo mode is selected. Both calls skip the overlay once faceSurface is null.
 */
package com.torrodor.shutter;

import android.graphics.Rect;
import android.hardware.Camera.CameraInfo;

import com.iflytek.facedemo.util.FaceRect;

final class FaceRectCallback implements com.torrodor.camera.FaceRectCallback {
    final Main mainActivity;

    FaceRectCallback(Main main) {
        mainActivity = main;
    }

    @Override
    public final void onPreviewSize(int width, int height) {
        if (mainActivity.faceSurface != null) {
            mainActivity.faceSurface.onSurfaceChanged(width, height);
        }
    }

    @Override
    public final void onFaceRects(FaceRect[] faces) {
        boolean frontCamera = (CameraInfo.CAMERA_FACING_FRONT == mainActivity.cameraView.getCameraId());

        // Create rectangles array
        Rect[] rects = new Rect[faces.length];
        // An empty faces array gives an empty rects array, which is still forwarded so the overlay
        // can clear.
        for (int i = 0; i < faces.length; i++) {
            rects[i] = faces[i].bound;
        }
        if (mainActivity.faceSurface != null) {
                mainActivity.faceSurface.onFacesDetected(rects, frontCamera, mainActivity.captureState == Main.RECORDING_STATE_CAMERA);
        }
    }
}
