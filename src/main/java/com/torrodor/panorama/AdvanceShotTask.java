/*
 * Posted by scheduleNext for each later shot: counts it, then triggers the snapshot whose saving
 * moves the sequence on.
 */
package com.torrodor.panorama;

final class AdvanceShotTask implements Runnable {
    final PanoramaCapture owner;

    AdvanceShotTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.captured += 1;
        owner.cameraView.takeSnapshot();
    }
}
