package com.torrodor.integration;

import com.torrodor.camera.OverlayCallback;

final class RecordingListener implements OverlayCallback {
	final Main mainActivity;

	RecordingListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onStart() {
		// The start action runs only when isDockConnected() is true, while the stop action always runs.
		if (Main.isDockConnected(mainActivity)) {
			Main.showFaceTrackingError(mainActivity);
		}
	}

	@Override
	public final void onStop() {
		Main.hideFaceTrackingError(mainActivity);
	}
}
