package com.torrodor.integration;

final class PreviewStateRunnable implements Runnable {
    final RecordingListener2 listener;

    PreviewStateRunnable(final RecordingListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any running preview timer is stopped first.
        if (this.listener.main.previewTimer != null) {
            Main.stopPreviewTimer(this.listener.main);
        }
        // Camera id 1 disables capture, dims the button to half alpha, and removes a visible
        // FlashLight container (visibility 0 is VISIBLE, 8 is GONE). Any other id restores the
        // button.
        if (this.listener.main.cameraView.getCameraId() == 1) {
            this.listener.main.captureButton.setEnabled(false);
            if (this.listener.main.flashLightContainer.getTag() != null && this.listener.main.flashLightContainer.getTag().equals("FlashLight") && this.listener.main.flashLightContainer.getVisibility() == 0) {
                this.listener.main.flashLightContainer.removeAllViews();
                this.listener.main.flashLightContainer.setVisibility(8);
            }
            this.listener.main.captureButton.setAlpha(0.5f);
        }
        else {
            this.listener.main.captureButton.setEnabled(true);
            this.listener.main.captureButton.setAlpha(1.0f);
        }
    }
}
