/*
 * Refreshes the undo and redo buttons of the activity reached through the history listener.
 */
package com.galnovio.wonderfie.gui.beauty;

final class UpdateButtonsRunnable implements Runnable
{
	final HistoryChangeListener listener;

	UpdateButtonsRunnable(HistoryChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.updateUndoRedoButtons();
	}
}
