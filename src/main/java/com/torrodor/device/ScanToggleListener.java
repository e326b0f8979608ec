/*
 * Toggles scanning from the scan button. Based on the activity's scanning flag, it stops the
 * current scan or starts a new one with a fresh result listener.
 */
package com.torrodor.device;

import android.view.View;

final class ScanToggleListener implements View.OnClickListener
{
	final ScanList activity;

	ScanToggleListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.scanning)
		{
			activity.bleManager.stopScan();
		}
		else
		{
			activity.bleManager.startScan(activity.createScanCallback());
		}
	}
}
