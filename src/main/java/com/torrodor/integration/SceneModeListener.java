/*
 * Turns capture state callbacks into analytics events. onPreviewStart, onPreviewStop and onReset
 * report the single, double and multi auto-picture events, each tagged with the dock client from
 * Main's deviceManager.
 */
package com.torrodor.integration;

import com.torrodor.camera.capture.StateListener;
import com.torrodor.app.AnalyticsTracker;

final class SceneModeListener implements StateListener {
	final Main mainActivity;

	SceneModeListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onPreviewStart() {
		AnalyticsTracker.getInstance().trackTakePicAutoSingle(mainActivity.deviceManager.getDockClient());
	}

	@Override
	public final void onPreviewStop() {
		AnalyticsTracker.getInstance().trackTakePicAutoDouble(mainActivity.deviceManager.getDockClient());
	}

	@Override
	public final void onReset() {
		AnalyticsTracker.getInstance().trackTakePicAutoMulti(mainActivity.deviceManager.getDockClient());
	}
}
