package com.torrodor.camera;

import android.hardware.Camera;

/**
 * JPEG of takeSnapshot: restarts the preview, allows the next capture and hands the JPEG to the
 * preview listener.
 */
final class PictureCallbackS implements Camera.PictureCallback {
    final CameraView view;

    PictureCallbackS(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        camera.startPreview();
        this.view.readyForCapture = true;
        if (this.view.previewListener != null) {
            this.view.previewListener.onPictureTaken(data);
        }
    }
}
