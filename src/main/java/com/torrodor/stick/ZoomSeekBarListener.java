/*
 * Applies zoom slider changes to the open camera: it shows the slider and, when the value differs
 * from the view's current zoom, stores it and writes it into the camera parameters. Touch start
 * and stop do nothing.
 */
package com.torrodor.stick;

import android.hardware.Camera;
import android.widget.SeekBar;

final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Main activity;

	ZoomSeekBarListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made while the camera is closed are ignored.
		if (activity.cameraView.cameraOpened) {
			activity.showZoomSlider();
			// The parameter round trip is skipped when the zoom already has this value.
			if (progress != activity.cameraView.getCurrentZoom()) {
				activity.cameraView.setCurrentZoom(progress);
				Camera.Parameters parameters = activity.cameraView.camera.getParameters();
				parameters.setZoom(progress);
				activity.cameraView.camera.setParameters(parameters);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
