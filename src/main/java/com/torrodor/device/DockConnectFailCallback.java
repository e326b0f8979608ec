/*
 * Receives a dock connection failure status from the BLE layer and hands it to the UI thread,
 * where the dock list's progress indicator is cleared.
 */
package com.torrodor.device;

import com.torrodor.ble.StatusCallback;
import com.galnovio.gw.R;

final class DockConnectFailCallback implements StatusCallback
{
	final ScanList activity;

	DockConnectFailCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStatus(int status)
	{
		String msg = activity.getString(R.string.Dock_connection_failure);
		activity.runOnUiThread(new ConnectFailRunnable(activity, status, activity.dockAdapter));
	}
}
