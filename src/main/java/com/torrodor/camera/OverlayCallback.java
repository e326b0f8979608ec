package com.torrodor.camera;

/**
 * Told by FaceView when its overlay starts and stops.
 */
public interface OverlayCallback {
    void onStart();

    void onStop();
}
