package com.torrodor.gui;

final class FinishCheckTask implements Runnable {
    final PanoramaActivity activity;
    FinishCheckTask(PanoramaActivity a) {
        this.activity = a;
    }
    @Override
    public final void run() {
        // Skips stopCapture once finish() has been called on the activity.
        if (!activity.isFinishing()) {
            PanoramaActivity.stopCapture(this.activity);
        }

    }
}
