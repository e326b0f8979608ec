/*
 * Runs on the thread from startStitching: stitches the saved frames in non-exhaustive mode, marks
 * state 9, then resets the counters.
 */
package com.torrodor.panorama;

final class StitchAndResetTask implements Runnable {
    final PanoramaCapture owner;

    StitchAndResetTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.stitcher.stitch2(owner.capturedFiles, false);
        owner.state = 9;
        owner.resetCapture();
    }
}
