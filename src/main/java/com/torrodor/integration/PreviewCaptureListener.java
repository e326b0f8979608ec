/*
 * Zoom listener that refreshes Main's zoom bar each time the camera reports a zoom change.
 */
package com.torrodor.integration;

import com.torrodor.camera.ZoomListener;

final class PreviewCaptureListener implements ZoomListener {
    final Main main;

    PreviewCaptureListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onZoomChanged() {
        // A null zoomSeekBar skips the refresh.
        if (this.main.zoomSeekBar != null) {
            this.main.updateZoomBar();
        }
    }
}
