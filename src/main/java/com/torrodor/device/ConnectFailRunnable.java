/*
 * Runs on the UI thread after a dock or remote connection fails, to hide that list's progress
 * indicator and redraw the list.
 */
package com.torrodor.device;

import com.torrodor.adapter.DeviceListAdapter;

final class ConnectFailRunnable implements Runnable
{
	final ScanList			activity;
	final int				position;
	final DeviceListAdapter	adapter;

	ConnectFailRunnable(ScanList activity, int position, DeviceListAdapter adapter)
	{
		this.activity = activity;
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	public final void run()
	{
		// The failure status is passed in as position, and only a status of zero is logged.
		if (position == 0)
		{
			activity.logClassName();
		}
		if (adapter != null)
		{
			adapter.setShowProgress(false);
			adapter.notifyDataSetChanged();
		}
	}
}
