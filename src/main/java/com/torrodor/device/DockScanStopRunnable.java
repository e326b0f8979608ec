/*
 * Runs on the UI thread to hide the dock list's progress indicator, redraw the list and refresh
 * section visibility. It does nothing once the adapter has been released.
 */
package com.torrodor.device;

final class DockScanStopRunnable implements Runnable
{
	final DockScanStopCallback owner;

	DockScanStopRunnable(DockScanStopCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.activity.dockAdapter != null)
		{
			owner.activity.dockAdapter.setShowProgress(false);
			owner.activity.dockAdapter.notifyDataSetChanged();
			owner.activity.refreshVisibility();
		}
	}
}
