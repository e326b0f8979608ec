/*
 * Receives each autofocus result for a CameraView and writes only its success flag to the debug
 * log under the TorroDor tag.
 */
package com.torrodor.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Result of an autofocus run; logged.
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {
    final CameraView view;

    AutoFocusHandler(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        Log.d("TorroDor", "onAutoFocus:" + success);
    }
}
