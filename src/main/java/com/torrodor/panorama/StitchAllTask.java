package com.torrodor.panorama;

final class StitchAllTask implements Runnable {
    final PanoramaCapture owner;

    StitchAllTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Exhaustive mode: every captured file goes to a single stitch call.
        owner.stitcher.stitch2(owner.capturedFiles, true);
    }
}
