package com.torrodor.gui;

final class MosaicProgressListener implements com.android.camera.panorama.f {
    final PanoramaActivity activity;

    MosaicProgressListener(final PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void a(final boolean completed) {
        // True (the mosaic is full) stops recording and composes; false is a progress tick.
        if (completed) {
            this.activity.resetCapture(false);
        } else {
            this.activity.updateCaptureProgress();
        }
    }
}
