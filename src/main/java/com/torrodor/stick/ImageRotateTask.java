/*
 * Moves the countdown timer to the next value in timerOptions, wrapping to the first after the
 * last. It updates the icon and saves the choice. It then reschedules the analytics report, so a
 * quick run of taps produces a single report 2 s after the last one.
 */
package com.torrodor.stick;

import com.torrodor.lib.PrefsStore;

final class ImageRotateTask implements Runnable {
	final Main activity;

	ImageRotateTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// If timerSeconds is not in the list, indexOf gives -1, and nextIndex becomes 0, which
		// picks the first option.
		int curIndex = activity.timerOptions.indexOf(activity.timerSeconds);
		int nextIndex;
		if (curIndex == activity.timerOptions.size() - 1) {
			nextIndex = 0;
		}
		else {
			nextIndex = curIndex + 1;
		}
		activity.timerSeconds = activity.timerOptions.get(nextIndex);
		activity.updateTimerIcon();
		PrefsStore.setTimerSec(activity, activity.timerSeconds);
		if (activity.handler != null) {
			if (activity.timerReportTask != null) {
				// Dropping the pending report first makes sure only the latest value is reported.
				activity.handler.removeCallbacks(activity.timerReportTask);
				activity.timerReportTask = null;
			}
			activity.timerReportTask = new ImageReportTask(this);
			activity.handler.postDelayed(activity.timerReportTask, 2000L);
		}
	}
}
