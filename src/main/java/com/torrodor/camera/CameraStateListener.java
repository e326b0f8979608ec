package com.torrodor.camera;

/**
 * Told whether hardware face detection is on after a camera opens.
 */
public interface CameraStateListener {
    void onFaceDetectionStateChanged(boolean on);
}
