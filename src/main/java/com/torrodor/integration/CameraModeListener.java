/*
 * Routes camera mode callbacks into the Main activity's face-tracking UI. onModeSelected first
 * opens the face-tracking panel if it is hidden and, for face modes, records the mode in
 * mainActivity.faceTrackingMode. It then either raises the connect alert or shows a tip naming the
 * mode. The tip title gets the Resume string in parentheses in front whenever resume is not -1.
 * onModeCleared undoes the selection for every mode but 700, and onManualMode only shows a tip.
 * All state read or changed here lives in the Main instance passed to the constructor.
 */
package com.torrodor.integration;

import android.view.View;

import com.torrodor.camera.CameraModeCallback;
import com.galnovio.gw.R;

final class CameraModeListener implements CameraModeCallback {
	final Main mainActivity;

	CameraModeListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onManualMode() {
		mainActivity.showTip(mainActivity.getString(R.string.Manual_Mode), mainActivity.getString(R.string.Exit_manual_mode_by_taking_picture), R.drawable.allproj_menu_03_hover_selfie);
	}

	@Override
	public final void onModeCleared(int mode) {
		// Mode 700 returns before anything is cleared, so both the face-tracking selection and the
		// flag set by setFaceTrackingModeSelected keep their state for it.
		if (mode == 700) return;
		mainActivity.clearFaceTrackingSelection();
		Main.setFaceTrackingModeSelected(mainActivity, mode, false);
	}

	@Override
	public final void onModeSelected(int mode, int resume) {
		// Mode 600 neither opens the face-tracking overlay nor becomes faceTrackingMode, so a later
		// face-tracking click restores the previous face mode.
		if (mode != 600) {
			// The menu, button state and panel tag are set up only when the panel is GONE. If it
			// is already visible, they are left as they are, but the mode below is still recorded.
			if (mainActivity.panelLayout.getVisibility() == View.GONE) {
				mainActivity.panelLayout.setVisibility(View.VISIBLE);
				mainActivity.showFaceTrackingMenu();
				mainActivity.faceTrackingButton.setSelected(true);
				mainActivity.panelLayout.setTag("FaceTracking");
			}
			Main.setFaceTrackingModeSelected(mainActivity, mode, true);
            mainActivity.faceTrackingMode = mode;
		}
		// While isDockConnected() is false, face modes call showConnectAlert() and show no dialog. Mode 600
		// always reaches the dialog.
		if (!Main.isDockConnected(mainActivity) && mode != 600) {
			Main.showConnectAlert(mainActivity);

		} else {
			// Only -1 counts as a fresh selection. Any other value, 0 included, takes the Resume
			// branch, so onModeSelected(502, 0) shows "(" + Resume + ")" + Couple_Mode.
			if (resume == -1) {
				// A mode outside 501–504 and 600, such as 505, matches no case and shows no tip,
				// although it was still stored above.
				switch (mode) {
					case 501:
						mainActivity.showTip(mainActivity.getString(R.string.Single_Mode), mainActivity.getString(R.string.Auto_tracking_single_face), R.drawable.allproj_selfie_01_hover);
						break;

					case 502:
						mainActivity.showTip(mainActivity.getString(R.string.Couple_Mode), mainActivity.getString(R.string.Auto_tracking_couple_face), R.drawable.allproj_selfie_02_hover);
						break;

					case 503:
						mainActivity.showTip(mainActivity.getString(R.string.Auto_Mode), mainActivity.getString(R.string.Auto_tracking_multiple_face), R.drawable.allproj_selfie_03_hover);
						break;

					case 504:
						mainActivity.showTip(mainActivity.getString(R.string.Tracking_Mode), mainActivity.getString(R.string.Tracking_single_face_only), R.drawable.allproj_selfie_04_hover);
						break;

					case 600:
						mainActivity.showTip(mainActivity.getString(R.string.IR_Mode), mainActivity.getString(R.string.Auto_tracking_remotes_IR), R.drawable.allproj_connection_02_hover);
						break;
				}
			} else {
				switch (mode) {
					case 501:
						mainActivity.showTip("(" + mainActivity.getString(R.string.Resume) + ")" + mainActivity.getString(R.string.Single_Mode), mainActivity.getString(R.string.Auto_tracking_single_face), R.drawable.allproj_selfie_01_hover);
						break;

					case 502:
						mainActivity.showTip("(" + mainActivity.getString(R.string.Resume) + ")" + mainActivity.getString(R.string.Couple_Mode), mainActivity.getString(R.string.Auto_tracking_couple_face), R.drawable.allproj_selfie_02_hover);
						break;

					case 503:
						mainActivity.showTip("(" + mainActivity.getString(R.string.Resume) + ")" + mainActivity.getString(R.string.Auto_Mode), mainActivity.getString(R.string.Auto_tracking_multiple_face), R.drawable.allproj_selfie_03_hover);
						break;

					case 504:
						mainActivity.showTip("(" + mainActivity.getString(R.string.Resume) + ")" + mainActivity.getString(R.string.Tracking_Mode), mainActivity.getString(R.string.Tracking_single_face_only), R.drawable.allproj_selfie_04_hover);
						break;

					case 600:
						mainActivity.showTip("(" + mainActivity.getString(R.string.Resume) + ")" + mainActivity.getString(R.string.IR_Mode), mainActivity.getString(R.string.Auto_tracking_remotes_IR), R.drawable.allproj_connection_02_hover);
						break;
				}
			}
		}
	}
}
