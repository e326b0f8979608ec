/*
 * First step when yaw moves are set: swaps the direction codes for camera id 1, then calls
 * captureNext, which sends the first yaw move without taking a shot.
 */
package com.torrodor.panorama;

final class ToggleAndCaptureTask implements Runnable {
    final PanoramaCapture owner;

    ToggleAndCaptureTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.cameraView.getCameraId() == 1) {
            owner.yawDir = PanoramaCapture.toggleCode(owner.yawDir);
            owner.pitchDir = PanoramaCapture.toggleCode(owner.pitchDir);
            owner.rollDir = PanoramaCapture.toggleCode(owner.rollDir);
        }

        owner.captureNext();
    }
}
