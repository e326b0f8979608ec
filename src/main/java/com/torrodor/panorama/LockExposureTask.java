package com.torrodor.panorama;

final class LockExposureTask implements Runnable {
    final PanoramaCapture owner;

    LockExposureTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only locks auto exposure; nothing is reset here.
        owner.cameraView.lockAutoExposure();
    }
}
