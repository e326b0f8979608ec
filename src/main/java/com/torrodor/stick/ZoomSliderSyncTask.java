package com.torrodor.stick;

/**
 * Runnable wrapper that calls syncZoomSlider when posted.
 */
final class ZoomSliderSyncTask implements Runnable {
	final Main activity;

	ZoomSliderSyncTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.syncZoomSlider();
	}
}
