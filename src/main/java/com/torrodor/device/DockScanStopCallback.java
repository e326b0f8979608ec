/*
 * Forwards the dock done signal from the BLE layer to the UI thread through DockScanStopRunnable.
 */
package com.torrodor.device;

import com.torrodor.ble.DoneCallback;

final class DockScanStopCallback implements DoneCallback
{
	final ScanList activity;

	DockScanStopCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDone()
	{
		activity.runOnUiThread(new DockScanStopRunnable(this));
	}
}
