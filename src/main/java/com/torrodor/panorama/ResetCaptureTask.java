/*
 * Posted 1500 ms into capture setup; it only locks the camera's auto exposure.
 */
package com.torrodor.panorama;

final class ResetCaptureTask implements Runnable {
    final PanoramaCapture owner;

    ResetCaptureTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.cameraView.lockAutoExposure();
    }
}
