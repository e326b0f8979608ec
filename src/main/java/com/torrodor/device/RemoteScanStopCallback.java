/*
 * Forwards the remote done signal from the BLE layer to the UI thread through
 * RemoteScanStopRunnable.
 */
package com.torrodor.device;

import com.torrodor.ble.DoneCallback;

final class RemoteScanStopCallback implements DoneCallback
{
	final ScanList activity;

	RemoteScanStopCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDone()
	{
		activity.runOnUiThread(new RemoteScanStopRunnable(this));
	}
}
