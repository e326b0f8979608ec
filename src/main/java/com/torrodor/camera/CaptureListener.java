package com.torrodor.camera;

/**
 * Told by CameraView when a camera is open, a video is saved, and a JPEG arrives from
 * takePicture or from a one-shot preview frame.
 */
public interface CaptureListener {
    void onCameraOpened();

    void onVideoSaved(String videoPath, String thumbPath);

    void onPictureTaken(byte[] jpeg);

    void onPreviewJpeg(byte[] jpeg);
}
