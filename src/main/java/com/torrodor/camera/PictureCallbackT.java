package com.torrodor.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Postview image of a capture; only its size is logged.
 */
final class PictureCallbackT implements Camera.PictureCallback {
    final CameraView view;

    PictureCallbackT(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Log.d("TorroDor", "postview: " + (data == null ? 0 : data.length) + " bytes");
    }
}
