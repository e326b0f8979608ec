/*
 * Sends the current device and timer seconds to the analytics tracker; ImageRotateTask posts it 2
 * s after each timer change.
 */
package com.torrodor.stick;

import com.torrodor.app.AnalyticsTracker;

final class ImageReportTask implements Runnable {
	final ImageRotateTask owner;

	ImageReportTask(ImageRotateTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AnalyticsTracker.getInstance().trackStickCountdown(owner.activity.device, owner.activity.timerSeconds);
	}
}
