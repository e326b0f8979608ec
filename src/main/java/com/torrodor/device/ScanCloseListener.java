/*
 * Closes the scan screen without setting a result, so the caller gets the default canceled result.
 */
package com.torrodor.device;

import android.view.View;

final class ScanCloseListener implements View.OnClickListener
{
	final ScanList activity;

	ScanCloseListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
