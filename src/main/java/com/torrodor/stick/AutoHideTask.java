/*
 * Blocks its thread and checks once a second until 3 s have passed since the activity's
 * sliderShownTime. It then hides the slider and, unless the activity is finishing, posts a
 * HideViewTask to the handler.
 */
package com.torrodor.stick;

final class AutoHideTask implements Runnable {
	final Main activity;

	AutoHideTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// sliderShownTime is reread on each pass, so refreshing it keeps the slider up longer.
		while (System.currentTimeMillis() - activity.sliderShownTime < 3000L) {
			try {
				Thread.sleep(1000L);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		activity.hideZoomSlider();
		if (!activity.isFinishing()) {
			activity.handler.post(new HideViewTask(this));
		}
	}
}
