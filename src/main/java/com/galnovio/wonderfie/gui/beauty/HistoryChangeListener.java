/*
 * Relays edit-history changes to BeautyCommonActivity, running the button refresh on the UI thread
 * via runOnUiThread.
 */
package com.galnovio.wonderfie.gui.beauty;

import com.galnovio.graphlibray.view.OnHistoryChangeListener;

final class HistoryChangeListener implements OnHistoryChangeListener
{
	final BeautyCommonActivity activity;

	HistoryChangeListener(BeautyCommonActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onChanged()
	{
		activity.runOnUiThread(new UpdateButtonsRunnable(this));
	}
}
