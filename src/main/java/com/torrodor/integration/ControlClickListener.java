package com.torrodor.integration;

import android.hardware.Camera;
import android.view.View;

import com.torrodor.app.AnalyticsTracker;
import com.galnovio.gw.R;

final class ControlClickListener implements View.OnClickListener {
	final Main mainActivity;

	ControlClickListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.ico_jingyan03) {
			// The shutter always passes 10: one beep and one torch pulse before the picture.
			mainActivity.shutterController.startCapture(10);
			mainActivity.cameraView.takePicture();
			AnalyticsTracker.getInstance().trackTakePic(mainActivity.deviceManager.getDockClient(),
					mainActivity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else if (id == R.id.ico_cover) {
			Main.showDevicePopup(mainActivity);
        } else if (id == R.id.image_taking) {
            Main.showSettings(mainActivity);
		} else {
			// For every id other than shutter, switch and cv, overlays and menus are cleared
			// first, so the branches below start from an empty overlay.
			mainActivity.panelLayout.removeAllViews();
			mainActivity.clearMenuSelection();
			mainActivity.clearFaceTrackingSelection();

			if (id == R.id.ico_jingyan02) {
				Main.toggleFaceTrackingMenu(mainActivity);
				// The selected state is read after toggleFaceTrackingMenu(), so the last face mode is restored
				// only when the button ends up selected. Analytics reports that same final state.
				if (mainActivity.faceTrackingButton.isSelected()) {
					Main.setFaceTrackingMode(mainActivity, mainActivity.faceTrackingMode);
				}
				AnalyticsTracker.getInstance().trackFaceTracking(
						mainActivity.deviceManager.getDockClient(), mainActivity.faceTrackingButton.isSelected());
			} else if (id == R.id.mode_switch) {
				Main.toggleFunMenu(mainActivity);
			} else if (id == R.id.ico_jingyan01) {
				Main.toggleVideoMenu(mainActivity);
			}
		}
	}
}
