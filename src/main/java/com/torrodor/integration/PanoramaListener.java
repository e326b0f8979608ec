/*
 * When a panorama stop is reported, posts a PanoramaInterruptTask to Main's uiHandler unless the
 * activity is finishing or the handler is null.
 */
package com.torrodor.integration;

import com.torrodor.panorama.StopListener;

final class PanoramaListener implements StopListener {
	final Main mainActivity;

	PanoramaListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onStopped() {
		if (!mainActivity.isFinishing())
			if (mainActivity.uiHandler != null)
				mainActivity.uiHandler.post(new PanoramaInterruptTask(this));
	}
}
