/*
 * Starts a remote connection when a row of the remote list is tapped, and ignores taps that come
 * within one second of the last one.
 */
package com.torrodor.device;

import android.view.View;
import android.widget.AdapterView;

final class RemoteItemClickListener implements AdapterView.OnItemClickListener
{
	final ScanList	activity;

	RemoteItemClickListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (System.currentTimeMillis() - activity.lastRemoteClickTime > 1000L && activity.bleManager != null)
		{
			activity.bleManager.connectRemote(activity.remoteDevices.get(position), new RemoteListCallback(activity));
			activity.bleManager.setRemotePacketCallback(new RemoteScanStopCallback(activity));
		}
		// Recording the time even for ignored taps means steady tapping keeps being ignored until
		// there is a one-second pause.
		activity.lastRemoteClickTime = System.currentTimeMillis();
	}
}
