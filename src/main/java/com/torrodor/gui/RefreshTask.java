package com.torrodor.gui;

final class RefreshTask implements Runnable {
    final PanoramaActivity activity;

    RefreshTask(PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        // Resources are released before the capture is restarted, on every run.
        PanoramaActivity.releaseResources(activity);
        activity.retryCapture();

    }
}
