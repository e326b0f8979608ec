package com.torrodor.camera;

import android.hardware.Camera;

/**
 * JPEG of takePicture: restarts the preview, allows the next capture, hands the JPEG to the
 * capture listener and puts back the settings a capture changes.
 */
final class PictureCallbackR implements Camera.PictureCallback {
    final CameraView view;

    PictureCallbackR(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        camera.startPreview();
        this.view.readyForCapture = true;
        if (this.view.captureListener != null) {
            this.view.captureListener.onPictureTaken(data);
        }
        this.view.resumeAfterCapture();
    }
}
