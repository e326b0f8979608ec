package com.torrodor.gui;

final class ModeChangeListener implements com.android.camera.panorama.f {
    final PanoramaActivity activity;

    ModeChangeListener(final PanoramaActivity a) {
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
