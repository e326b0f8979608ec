/*
 * Runnable that stops Main's face detection and then starts software face detection on the camera
 * view, so both steps can be posted as one task.
 */
package com.torrodor.stick;

final class CameraRefreshTask implements Runnable {
    final Main activity;

    CameraRefreshTask(final Main parent) {
        activity = parent;
    }

    @Override
    public final void run() {
        // stopFaceDetection() runs before software face detection restarts.
        activity.stopFaceDetection();
        activity.cameraView.startSoftwareFaceDetection();
    }
}
