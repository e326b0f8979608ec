/*
 * First shot when no yaw moves are set: counts the shot, swaps all three direction codes between
 * 33 and 35 when the camera id is 1, then triggers the snapshot that PhotoSaveCallback saves.
 */
package com.torrodor.panorama;

final class AdvanceAndRestoreTask implements Runnable {
    final PanoramaCapture owner;

    AdvanceAndRestoreTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.captured += 1;
        if (owner.cameraView.getCameraId() == 1) {
            owner.yawDir = PanoramaCapture.toggleCode(owner.yawDir);
            owner.pitchDir = PanoramaCapture.toggleCode(owner.pitchDir);
            owner.rollDir = PanoramaCapture.toggleCode(owner.rollDir);
        }

        owner.cameraView.takeSnapshot();
    }
}
