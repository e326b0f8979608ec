/*
 * Receives camera capture events for Main: camera open posts a flash button update to the UI
 * handler, saved videos are stored and logged with their length in seconds, and each picture or
 * preview JPEG is saved by SaveImageTask on a new thread.
 */
package com.torrodor.integration;

import com.torrodor.camera.CaptureListener;
import com.torrodor.app.AnalyticsTracker;

final class RecordingListener2 implements CaptureListener {
    final Main main;

    RecordingListener2(final Main main) {
        this.main = main;
    }

    @Override
    public final void onCameraOpened() {
        // Nothing is posted once the activity is finishing.
        if (!this.main.isFinishing()) {
            this.main.uiHandler.post(new PreviewStateRunnable(this));
        }
    }

    @Override
    public final void onVideoSaved(final String s, final String s2) {
        Main.saveVideo(this.main, s, s2, this.main.recordedDuration);
        // In capture mode 1, videoFastType is logged; otherwise recordType itself is logged.
        if (this.main.recordType == 1) {
            // The duration in milliseconds is divided by 1000 and truncated; for example 12999 ms
            // is logged as 12.
            AnalyticsTracker.getInstance().trackVideoFastSave(this.main.deviceManager.getDockClient(), this.main.videoFastType, (int)(this.main.recordedDuration / 1000L));
        }
        else {
            AnalyticsTracker.getInstance().trackVideoFastSave(this.main.deviceManager.getDockClient(), this.main.recordType, (int)(this.main.recordedDuration / 1000L));
        }
    }

    @Override
    public final void onPictureTaken(final byte[] array) {
        // Each image gets its own thread, so saving does not run on the thread that delivered the
        // bytes.
        new Thread(new SaveImageTask(this.main, array)).start();
    }

    @Override
    public final void onPreviewJpeg(final byte[] array) {
        new Thread(new SaveImageTask(this.main, array)).start();
    }
}
