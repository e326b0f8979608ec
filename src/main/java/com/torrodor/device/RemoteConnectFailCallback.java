/*
 * Receives a remote connection failure status from the BLE layer and posts a UI-thread task that
 * clears the remote list's progress indicator.
 */
package com.torrodor.device;

import com.torrodor.ble.StatusCallback;
import com.galnovio.gw.R;

final class RemoteConnectFailCallback implements StatusCallback
{
	final ScanList activity;

	RemoteConnectFailCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStatus(int status)
	{
		String msg = activity.getString(R.string.Remote_connection_failure);
		activity.runOnUiThread(new ConnectFailRunnable(activity, status, activity.remoteAdapter));
	}
}
