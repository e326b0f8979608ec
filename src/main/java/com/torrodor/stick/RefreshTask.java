/*
 * Cancels all pending work on the activity's cameraController if one exists; with no controller it
 * does nothing.
 */
package com.torrodor.stick;

final class RefreshTask implements Runnable {
	final Main activity;

	RefreshTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.cameraController != null)
			activity.cameraController.cancelAll();
	}
}
