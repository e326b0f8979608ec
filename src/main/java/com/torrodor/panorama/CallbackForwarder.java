/*
 * Passes stitch events to the caller's StitchCallback, which may be null. After either end event
 * it restores the camera preview on the same thread, which is the stitching thread for stitches
 * started by PanoramaCapture.
 */
package com.torrodor.panorama;

import android.graphics.Bitmap;

final class CallbackForwarder implements StitchCallback {
    final PanoramaCapture owner;
    private final StitchCallback callback;

    CallbackForwarder(PanoramaCapture owner, StitchCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onStitchStart() {
        if (this.callback != null) {
            this.callback.onStitchStart();
        }
    }

    @Override
    public final void onStitchDone(Bitmap image) {
        if (this.callback != null) {
            this.callback.onStitchDone(image);
        }

        // Only the two end events restore the preview, and they do so after the caller's handler
        // has run.
        owner.restorePreview();
    }

    @Override
    public final void onStitchFinished(boolean success) {
        if (this.callback != null) {
            this.callback.onStitchFinished(success);
        }

        owner.restorePreview();
    }
}
