package com.torrodor.camera;

/**
 * Receives each NV21 preview frame.
 */
public interface FrameListener {
    void onFrame(byte[] data);
}
