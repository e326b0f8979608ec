/*
 * Handles the result of a dock connection request. On success the dock list shows its progress
 * indicator; in every case the list and the screen's section visibility are refreshed.
 */
package com.torrodor.device;

import com.torrodor.ble.BooleanCallback;

final class DockListCallback implements BooleanCallback
{
	final ScanList activity;

	DockListCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean isSuccess)
	{
		if (activity.dockAdapter != null)
		{
			if (isSuccess)
			{
				activity.dockAdapter.setShowProgress(true);
			}
			activity.dockAdapter.notifyDataSetChanged();
			activity.refreshVisibility();
		}
	}
}
