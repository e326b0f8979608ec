/*
 * Runnable that calls syncZoomSlider on the activity when it runs.
 */
package com.torrodor.stick;

final class ControlStopTask implements Runnable {
	final Main activity;

	ControlStopTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.syncZoomSlider();
	}
}
