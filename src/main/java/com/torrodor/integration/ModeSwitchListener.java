/*
 * Turns capture state callbacks into analytics events. Preview start, preview stop and reset
 * report the single, double and multi auto-picture events, each tagged with the dock client from
 * Main's deviceManager.
 */
package com.torrodor.integration;

import com.torrodor.camera.capture.StateListener;
import com.torrodor.app.AnalyticsTracker;

final class ModeSwitchListener implements StateListener {
	final Main mainActivity;

	ModeSwitchListener(Main main) {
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
