/*
 * Closes the scan screen with an OK result when the confirm button is tapped, so the calling
 * screen learns the user accepted.
 */
package com.torrodor.device;

import android.app.Activity;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
	final ScanList activity;

	ConfirmClickListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
