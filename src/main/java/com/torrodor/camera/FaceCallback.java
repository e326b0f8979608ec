package com.torrodor.camera;

/**
 * Told by FaceView when the tracked face is lost and found again.
 */
public interface FaceCallback {
    void onLost();

    void onFound();
}
