package com.torrodor.integration;

import android.hardware.Camera;
import android.view.View;

import com.torrodor.app.AnalyticsTracker;
import com.galnovio.gw.R;

final class MainClickListener implements View.OnClickListener {
	final Main mainActivity;

	MainClickListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onClick(View view) {
		final int id = view.getId();

		if (id == R.id.emerge_cooling) {
			mainActivity.cameraView.switchCamera();
			// The camera id is read after switchCamera() has run, so analytics records the state that
			// call left.
			AnalyticsTracker.getInstance().trackSwitchCamera(mainActivity.deviceManager.getDockClient(),
					mainActivity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else if (id == R.id.flash_switch) {
			Main.onFlashClicked(mainActivity);
		} else if (id == R.id.recent_photo) {
			Main.openGallery(mainActivity);
		}
	}
}
