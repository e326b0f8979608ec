package com.torrodor.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Raw picture data of takePicture and takeSnapshot. Most cameras give none; only its size is
 * logged.
 */
final class RawPictureCallback implements Camera.PictureCallback {
    final CameraView view;

    RawPictureCallback(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Log.d("TorroDor", "raw picture: " + (data == null ? 0 : data.length) + " bytes");
    }
}
