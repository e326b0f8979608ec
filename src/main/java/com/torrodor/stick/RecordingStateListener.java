package com.torrodor.stick;

import android.view.View;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.camera.CaptureListener;

/**
 * Recording-state listener: updates flash button state based on camera ID,
 * saves captured images, and tracks video fast-save analytics.
 */
final class RecordingStateListener implements CaptureListener {
    final Main main;

    RecordingStateListener(Main main) {
        this.main = main;
    }

    @Override // Disables the flash button for camera id 1, enables it otherwise
    public final void onCameraOpened() {
        // Camera id 1 is treated as front elsewhere here; its flash button is disabled and dimmed
        // to 0.2 alpha.
        if (main.cameraView.getCameraId() == 1) {
            main.flashButton.setEnabled(false);
            main.flashButton.setAlpha(0.2F);
            Main.hideControl(main.flashButton);
        } else {
            main.flashButton.setEnabled(true);
            main.flashButton.setAlpha(1.0F);
            main.flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override // Video saved
    public final void onVideoSaved(String moviePath, String thumbPath) {
        // recordTime holds the elapsed recording time in ms, set by ElapsedTimeUpdater.
        Main.saveRecordedVideo(main, moviePath, thumbPath, main.recordTime);
        AnalyticsTracker.getInstance();
        // The duration is sent in whole seconds, truncated: 65,900 ms becomes 65.
        AnalyticsTracker.trackVideoSave(main.device, main.ready, (int) (main.recordTime / 1000L));
    }

    @Override // Saves the image and shows its preview
    public final void onPictureTaken(byte[] jpegData) {
        Main.savePictureAsync(main, jpegData, true);
    }

    @Override // Saves the image without showing its preview
    public final void onPreviewJpeg(byte[] jpegData) {
        Main.savePictureAsync(main, jpegData, false);
    }
}
