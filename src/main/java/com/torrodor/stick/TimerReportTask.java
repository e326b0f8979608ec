package com.torrodor.stick;

import com.torrodor.app.AnalyticsTracker;

/**
 * Reports the timer value current when it runs, not when it was posted.
 */
final class TimerReportTask implements Runnable {
	final TimerCycleTask owner;

	TimerReportTask(TimerCycleTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AnalyticsTracker.getInstance().trackStickCountdown(owner.activity.device, owner.activity.timerSeconds);
	}
}
