/*
 * On the UI thread, hides the remote list's progress indicator and redraws the list, unless the
 * adapter has already been released.
 */
package com.torrodor.device;

final class RemoteScanStopRunnable implements Runnable
{
	final RemoteScanStopCallback owner;

	RemoteScanStopRunnable(RemoteScanStopCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.activity.remoteAdapter != null)
		{
			owner.activity.remoteAdapter.setShowProgress(false);
			owner.activity.remoteAdapter.notifyDataSetChanged();
		}
	}
}
