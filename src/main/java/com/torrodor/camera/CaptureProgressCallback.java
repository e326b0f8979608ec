package com.torrodor.camera;

/**
 * Told by FaceSurfaceView when the face is lost and shown again.
 */
public interface CaptureProgressCallback {
    void onLost();

    void onShown();
}
