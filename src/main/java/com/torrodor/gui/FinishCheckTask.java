package com.torrodor.gui;

final class FinishCheckTask implements Runnable {
    final PanoramaActivity activity;
    FinishCheckTask(PanoramaActivity a) {
        this.activity = a;
    }
    @Override
    public final void run() {
        // Skips starting the capture once finish() has been called on the activity.
        if (!activity.isFinishing()) {
            this.activity.retryCapture();
        }

    }
}
