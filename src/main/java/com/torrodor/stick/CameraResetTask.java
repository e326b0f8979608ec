package com.torrodor.stick;

// Reset the camera
final class CameraResetTask implements Runnable {
    final Main activity;

    CameraResetTask(final Main parent) {
        activity = parent;
    }

    @Override
    public final void run() {
    	// stopFaceDetection() runs before the camera restarts.
    	activity.stopFaceDetection();
        activity.cameraView.restartCamera();
    }
}
