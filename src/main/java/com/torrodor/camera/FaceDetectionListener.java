package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Receives the faces the camera's hardware detection reports.
 */
public interface FaceDetectionListener {
    void onFacesDetected(Camera.Face[] faces);
}
