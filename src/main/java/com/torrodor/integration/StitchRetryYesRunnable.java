package com.torrodor.integration;

final class StitchRetryYesRunnable implements Runnable {
    final StitchRetryDialogRunnable owner;

    StitchRetryYesRunnable(final StitchRetryDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The dialog reference is cleared first. panoramaCallback is passed on only when a stitcher
        // exists.
        this.owner.owner.main.extraAlert = null;
        if (this.owner.owner.main.panorama != null) {
            this.owner.owner.main.panorama.stitchCaptured(this.owner.owner.main.panoramaCallback);
        }
    }
}
