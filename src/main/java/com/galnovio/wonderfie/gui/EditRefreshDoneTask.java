/*
 * UI-thread end of the overlay refresh: dismisses the app progress dialog and redraws the preview
 * with the rebuilt layers.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.WFApp;

final class EditRefreshDoneTask implements Runnable {

	final EditRefreshOverlayTask owner;

	EditRefreshDoneTask(EditRefreshOverlayTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
        WFApp.getInstance().dismissProgress();
        owner.activity.updatePreview();
    }
}
