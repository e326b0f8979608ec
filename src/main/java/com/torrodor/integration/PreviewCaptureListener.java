package com.torrodor.integration;

import com.torrodor.camera.ZoomListener;

final class PreviewCaptureListener implements ZoomListener {
    final Main main;

    PreviewCaptureListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onZoomChanged() {
        // Either zoom widget may be absent. Each one that exists is set to the camera's current
        // zoom.
        if (this.main.zoomView != null) {
            this.main.zoomView.setCurrentZoom(this.main.cameraView.getCurrentZoom());
        }
        if (this.main.zoomIndicator != null) {
            this.main.zoomIndicator.setCurrentZoom(this.main.cameraView.getCurrentZoom());
        }
    }
}
