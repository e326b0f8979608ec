/*
 * Starts a dock connection when a row of the dock list is tapped, and ignores taps that come
 * within one second of the previous one.
 */
package com.torrodor.device;

import android.view.View;
import android.widget.AdapterView;

final class DockItemClickListener implements AdapterView.OnItemClickListener
{
	final ScanList	activity;

	DockItemClickListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (System.currentTimeMillis() - activity.lastDockClickTime > 1000L && activity.bleManager != null)
		{
			activity.bleManager.connectDock(activity.dockDevices.get(position), new DockListCallback(activity));
			activity.bleManager.setDockPacketCallback(new DockScanStopCallback(activity));
		}
		// The click time is recorded even for ignored taps, so steady tapping stays ignored until
		// there is a one-second pause.
		activity.lastDockClickTime = System.currentTimeMillis();
	}
}
