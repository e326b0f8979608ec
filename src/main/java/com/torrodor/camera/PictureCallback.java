package com.torrodor.camera;

/**
 * Receives the JPEG of a snapshot (takeSnapshot).
 */
public interface PictureCallback {
    void onPictureTaken(byte[] jpeg);
}
