/*
 * Dispatches taps on the camera screen's buttons by view id. Face tracking toggles the face panel.
 * Capture ends face tracking during a recording, and otherwise takes a photo in captureMode 1 or
 * starts recording. Photo mode switches to mode 1. Any other id clears face detection first, then
 * switches the camera or moves to video mode 2. Analytics events follow face toggles, photos and
 * recordings.
 */
package com.torrodor.stick;

import android.hardware.Camera;
import android.view.View;

import com.torrodor.app.AnalyticsTracker;

final class MainButtonClickListener implements View.OnClickListener {
	final Main activity;

	MainButtonClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == com.galnovio.gw.ViewIds.faceTrackButton) {
			// Face tracking.
			Main.toggleFacePanel(activity);
			// The button state is read after the toggle, so the event reports the new state.
			AnalyticsTracker.getInstance().trackFaceTracking(activity.device, activity.faceModeButton.isSelected());
		}
		else if (id == com.galnovio.gw.ViewIds.captureButton) {
			// Snapshot or Video
			if (activity.cameraView.recording) {
				// A capture tap during a recording clears face detection and the face panel and
				// brings the controls back.
				activity.stopFaceDetection();
				activity.facePanel.removeAllViews();
				activity.faceModeButton.setSelected(false);
				activity.showControls();
			}
			else if (activity.captureMode == 1) {
				// Snap a shot.
				activity.takeSnapshot();
				AnalyticsTracker.getInstance().trackTakePic(activity.device,
						activity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
			else {
				Main.onRecordingStarted(activity);
				AnalyticsTracker.getInstance().trackVideo(activity.device,
						activity.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
		}
		else if (id == com.galnovio.gw.ViewIds.photoModeButton) {
			// The guard means a tap while already in photo mode leaves the mode unchanged.
			if (activity.captureMode != 1)
				Main.toggleCaptureMode(activity);
		}
		else {
			// Every other id, unknown ones included, stops face detection and clears the face
			// panel before its own action.
			activity.stopFaceDetection();
			activity.facePanel.removeAllViews();
			activity.faceModeButton.setSelected(false);

			if (id == com.galnovio.gw.ViewIds.switchCameraButton)
				Main.switchCamera(activity);
			if (id == com.galnovio.gw.ViewIds.videoModeButton) {
				// Like photo mode, this only toggles when the mode is not already 2.
				if (activity.captureMode != 2)
					Main.toggleCaptureMode(activity);
			}
		}
	}
}
