package com.torrodor.stick;

import android.view.View;

final class OverlayTimeoutTask implements Runnable {
	final Main activity;

	OverlayTimeoutTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Waits until 5 s after panelShownTime, or until facePanel is missing or not visible,
		// checking once a second.
		while (System.currentTimeMillis() - activity.panelShownTime < 5000L &&
				(activity.facePanel != null && activity.facePanel.getVisibility() == View.VISIBLE)) {
			try {
				Thread.sleep(1000L);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (activity.handler != null)
			activity.handler.post(new ResetStateTask(this));
		Main.clearPanelThread(activity);
	}
}
