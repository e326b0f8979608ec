/*
 * Passes face detection results to Main's face surface. Preview size changes resize the surface,
 * and each batch of face rectangles is reduced to plain bounds and drawn along with the tracking
 * flag. Both calls are skipped while the surface is null.
 */
package com.torrodor.stick;

import android.graphics.Rect;

import com.iflytek.facedemo.util.FaceRect;

// Handle IFLYTEK face detection callback
final class FaceRectListener implements com.torrodor.camera.FaceRectCallback {
    final Main activity;

    FaceRectListener(final Main main) {
        activity = main;
    }

    @Override
    public final void onPreviewSize(int width, int height) {
        if (activity.faceSurface != null) {
            activity.faceSurface.onSurfaceChanged(width, height);
        }
    }

    @Override
    public final void onFaceRects(final FaceRect[] faceRects) {
        boolean useFocus = false;

        if (1 == activity.cameraView.getCameraId()) {
            useFocus = true;
        }

        // An empty batch gives an empty array, which is still passed on.
        final Rect[] rects = new Rect[faceRects.length];

        for (int i = 0; i < faceRects.length; i++) {
            rects[i] = faceRects[i].bound;
        }

        if (activity.faceSurface != null) {
            activity.faceSurface.onFacesDetected(rects, useFocus, activity.isTracking());
        }

    }
}
