package com.torrodor.stick;

/**
 * Runnable wrapper that calls showZoomToast when posted.
 */
final class ZoomToastTask implements Runnable {
	final Main activity;

	ZoomToastTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showZoomToast();
	}
}
