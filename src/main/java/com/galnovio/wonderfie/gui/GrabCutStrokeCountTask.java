/*
 * UI-thread step run for each history change: increments the step counter of the current tab, then
 * refreshes undo and redo.
 */
package com.galnovio.wonderfie.gui;

final class GrabCutStrokeCountTask implements Runnable {

	final GrabCutUpdateListener owner;

	GrabCutStrokeCountTask(GrabCutUpdateListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Tabs are compared by reference; a tab outside these five changes no counter but undo and
		// redo are still refreshed.
		if (owner.activity.currentTab == owner.activity.paintTab) {
            owner.activity.stepCount++;
        } else if (owner.activity.currentTab == owner.activity.removeTab) {
            owner.activity.stepIndex++;
        } else if (owner.activity.currentTab == owner.activity.matteBackgroundTab) {
            owner.activity.stepPosition++;
        } else if (owner.activity.currentTab == owner.activity.matteForegroundTab) {
            owner.activity.stepLimit++;
        } else if (owner.activity.currentTab == owner.activity.curveTab) {
            owner.activity.stepMark++;
        }
        owner.activity.updateUndoRedo();
	}
}
