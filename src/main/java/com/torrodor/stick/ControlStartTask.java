/*
 * Runnable that calls showZoomToast on the activity when it runs.
 */
package com.torrodor.stick;

final class ControlStartTask implements Runnable {
	final Main activity;

	ControlStartTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showZoomToast();
	}
}
