/*
 * Handles a remote connection result. Success turns on the remote list's progress indicator, and
 * the list is redrawn whatever the outcome.
 */
package com.torrodor.device;

import com.torrodor.ble.BooleanCallback;

final class RemoteListCallback implements BooleanCallback
{
	final ScanList activity;

	RemoteListCallback(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean isSuccess)
	{
		if (activity.remoteAdapter != null)
		{
			if (isSuccess)
			{
				activity.remoteAdapter.setShowProgress(true);
			}
			activity.remoteAdapter.notifyDataSetChanged();
		}
	}
}
