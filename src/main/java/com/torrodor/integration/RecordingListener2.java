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
        // Skipped once the activity is finishing. Otherwise the work is posted to main.handler
        // rather than run inline.
        if (!this.main.isFinishing()) {
            this.main.handler.post(new PreviewStateRunnable(this));
        }
    }

    @Override
    public final void onVideoSaved(final String s, final String s2) {
        // Milliseconds are truncated to whole seconds, so 2999 is logged as 2.
        Main.saveRecording(this.main, s, s2, this.main.recordingMillis);
        // In capture mode 1, videoMode is logged; otherwise captureMode itself is logged.
        if (this.main.captureMode == 1) {
            AnalyticsTracker.getInstance().trackVideoFastSave(this.main.modeHolder.getCurrentMode(), this.main.videoMode, (int)(this.main.recordingMillis / 1000L));
        }
        else {
            AnalyticsTracker.getInstance().trackVideoFastSave(this.main.modeHolder.getCurrentMode(), this.main.captureMode, (int)(this.main.recordingMillis / 1000L));
        }
    }

    @Override
    public final void onPictureTaken(final byte[] array) {
        Main.processFrame(this.main, array);
    }

    @Override
    public final void onPreviewJpeg(final byte[] array) {
        // Video data marks the recording as started, then goes through the same frame processing.
        Main.markVideoStarted(this.main);
        Main.processFrame(this.main, array);
    }
}
