package com.torrodor.integration;

import android.view.View;

final class PreviewStateRunnable implements Runnable {
    final RecordingListener2 listener;

    PreviewStateRunnable(final RecordingListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Camera id 1 disables capture, dims the button to half alpha, and removes a visible
        // FlashLight container. Any other id restores the
        // button.
        if (this.listener.main.cameraView.getCameraId() == 1) {
            this.listener.main.flashButton.setEnabled(false);
            if (this.listener.main.panelLayout.getTag() != null && this.listener.main.panelLayout.getTag().equals("FlashLight") && this.listener.main.panelLayout.getVisibility() == View.VISIBLE) {
                this.listener.main.panelLayout.removeAllViews();
                this.listener.main.panelLayout.setVisibility(View.GONE);
            }
            this.listener.main.flashButton.setAlpha(0.5f);
        }
        else {
            this.listener.main.flashButton.setEnabled(true);
            this.listener.main.flashButton.setAlpha(1.0f);
        }
    }
}
