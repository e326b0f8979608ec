/*
 * Sets the zoom slider to GONE when AutoHideTask posts it through the activity's handler.
 */
package com.torrodor.stick;

import android.view.View;

final class HideViewTask implements Runnable {
	final AutoHideTask owner;

	HideViewTask(AutoHideTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.zoomSlider.setVisibility(View.GONE);
	}
}
