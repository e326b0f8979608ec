package com.torrodor.device;

import com.torrodor.ble.DoneCallback;

final class DockConnectDoneCallback implements DoneCallback
{
	final ScanList activity;

	DockConnectDoneCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDone()
	{
		// Posts to the UI thread, because adapter and view updates must run there.
		activity.runOnUiThread(new DockConnectDoneRunnable(this));
	}
}
