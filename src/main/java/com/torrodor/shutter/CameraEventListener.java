/*
 * Relays camera callbacks to Main. When the camera opens, it sets the flash button's state from
 * the camera id. Saved videos go to Main's recording handler, and both full pictures and preview
 * JPEG frames go to Main's asynchronous picture save.
 */
package com.torrodor.shutter;

import android.view.View;

import com.torrodor.camera.CaptureListener;

//Handle capture events
final class CameraEventListener implements CaptureListener {
    final Main mainActivity;

    CameraEventListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onCameraOpened() {
        // Disable flash for front camera
        if (mainActivity.cameraView.getCameraId() == 1) {
            mainActivity.flashButton.setEnabled(false);
            mainActivity.flashButton.setAlpha(0.2F);
            Main.hideView(mainActivity.flashButton);
        } else {
            mainActivity.flashButton.setEnabled(true);
            mainActivity.flashButton.setAlpha(1.0F);
            mainActivity.flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onVideoSaved(final String path, final String thumbnail) {
        // lastFocusTime is the elapsed time that ElapsedTimeUpdater stores on each tick, and it is
        // passed along with the file paths.
        mainActivity.onVideoRecorded(path, thumbnail, mainActivity.lastFocusTime);
    }

    @Override
    public final void onPictureTaken(final byte[] data) {
        mainActivity.savePictureAsync(data);
    }

    @Override
    public final void onPreviewJpeg(final byte[] data) {
        // Preview frames take the same save path as full pictures.
        mainActivity.savePictureAsync(data);
    }

}
