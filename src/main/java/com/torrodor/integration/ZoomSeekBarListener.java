package com.torrodor.integration;

import android.widget.SeekBar;

/**
 * The zoom bar: dragging it zooms the camera one step at a time to the chosen level; touching it
 * keeps it shown.
 */
final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Main main;

    ZoomSeekBarListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateZoomBarNow sets the progress with this listener off, so only the user zooms here.
        if (main.cameraView != null) {
            while (main.cameraView.getCurrentZoom() < progress) {
                main.cameraView.zoomIn(false);
            }
            while (main.cameraView.getCurrentZoom() > progress) {
                main.cameraView.zoomOut(false);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        main.showZoomBar();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        main.showZoomBar();
    }
}
