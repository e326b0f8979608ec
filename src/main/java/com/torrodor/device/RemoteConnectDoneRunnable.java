package com.torrodor.device;

final class RemoteConnectDoneRunnable implements Runnable
{
	final RemoteConnectDoneCallback owner;

	RemoteConnectDoneRunnable(RemoteConnectDoneCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Ends remote row progress. Unlike the dock version, it leaves visibility untouched.
		if (owner.activity.remoteAdapter != null)
		{
			owner.activity.remoteAdapter.setShowProgress(false);
			owner.activity.remoteAdapter.notifyDataSetChanged();
		}
	}
}
