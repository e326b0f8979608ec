package com.torrodor.gui;

final class ModeChangeListener implements com.android.camera.panorama.f {
    final PanoramaActivity activity;

    ModeChangeListener(final PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void a(final boolean completed) {
        // True finishes capture with false as the second argument; false cancels the capture
        // instead.
        if (completed) {
            PanoramaActivity.finishCapture(this.activity, false);
        } else {
            PanoramaActivity.cancelCapture(this.activity);
        }
    }
}
