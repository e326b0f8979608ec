/*
 * Receives continuous-focus move events for a CameraView and writes only whether focusing started
 * or stopped to the debug log, tag TorroDor.
 */
package com.torrodor.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Continuous-focus moves; logged.
 */
final class AutoFocusMoveHandler implements Camera.AutoFocusMoveCallback {
    final CameraView view;

    AutoFocusMoveHandler(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onAutoFocusMoving(boolean start, Camera camera) {
        Log.d("TorroDor", "onAutoFocusMoving:" + start);
    }
}
