package com.torrodor.shutter;

import android.hardware.Camera;
import android.widget.SeekBar;

//Handle changes of zoom factor
final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Main mainActivity;

    ZoomSeekBarListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Zoom changes apply only when continuousPictureSupported is set, and showZoomBar() runs on
        // every change, even for an unchanged value.
        if (mainActivity.cameraView.continuousPictureSupported) {
            mainActivity.showZoomBar();
            // Parameters are written only when progress differs from the cached zoom, and the
            // cache is updated before the camera.
            if (progress != mainActivity.cameraView.getCurrentZoom()) {
                mainActivity.cameraView.setCurrentZoom(progress);
                final Camera.Parameters parameters = mainActivity.cameraView.camera.getParameters();
                parameters.setZoom(progress);
                mainActivity.cameraView.camera.setParameters(parameters);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Do nothing
    }
}
