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
		mainActivity.hideOverlays();

		final int id = view.getId();
		if (id == R.id.shutterButton) {
			// The shutter always passes 10 to Main.
			Main.access$14800(mainActivity, 10);
			AnalyticsTracker.getInstance().trackTakePic(mainActivity.modeController.getMode(),
					mainActivity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else if (id == R.id.switchCamButton) {
			Main.access$9800(mainActivity);
        } else if (id == R.id.cvButton) {
            Main.access$12100(mainActivity);
		} else {
			// For every id other than shutter, switch and cv, overlays and menus are cleared
			// first, so the branches below start from an empty overlay.
			mainActivity.overlayLayout.removeAllViews();
			mainActivity.resetMenu();
			mainActivity.resetFaceOverlay();

			if (id == R.id.faceTrackingButton) {
				Main.access$3100(mainActivity);
				// The selected state is read after access$3100, so the last face mode is restored
				// only when the button ends up selected. Analytics reports that same final state.
				if (mainActivity.faceTrackingButton.isSelected()) {
					Main.access$16000(mainActivity, mainActivity.lastFaceMode);
				}
				AnalyticsTracker.getInstance().trackFaceTracking(
						mainActivity.modeController.getMode(), mainActivity.faceTrackingButton.isSelected());
			} else if (id == R.id.isoButton) {
				Main.access$7100(mainActivity);
			} else if (id == R.id.wbButton) {
				Main.access$7200(mainActivity);
			}
		}
	}
}
