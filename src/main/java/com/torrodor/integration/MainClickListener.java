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
		// Overlays close on every click, even for ids that match no branch.
		mainActivity.hideOverlays();

		if (id == R.id.settingButton) {
			Main.access$3300(mainActivity);
			// The camera id is read after access$3300 has run, so analytics records the state that
			// call left.
			AnalyticsTracker.getInstance().trackSwitchCamera(mainActivity.modeController.getMode(),
					mainActivity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else if (id == R.id.pictureButton) {
			Main.access$11900(mainActivity);
		} else if (id == R.id.stitchButton) {
			Main.access$12000(mainActivity);
		}
	}
}
