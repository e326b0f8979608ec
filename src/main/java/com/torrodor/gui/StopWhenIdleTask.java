/*
 * Restarts the preview when the activity is neither paused nor processing.
 */
package com.torrodor.gui;

final class StopWhenIdleTask implements Runnable {
    final PanoramaActivity activity;
	StopWhenIdleTask(PanoramaActivity a) {
		this.activity = a;
	}
	@Override
	public final void run() {
		if (!activity.paused && !activity.processing) {
            activity.startPreview();
		}

	}

}
