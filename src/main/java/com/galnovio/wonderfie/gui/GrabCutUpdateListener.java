/*
 * History change listener that posts a stroke count task to the activity's UI thread on every
 * change instead of touching counters inline.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.view.OnHistoryChangeListener;

final class GrabCutUpdateListener implements OnHistoryChangeListener {

	final GrabCutActivity activity;

	GrabCutUpdateListener(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		activity.runOnUiThread(new GrabCutStrokeCountTask(this));
	}
}
