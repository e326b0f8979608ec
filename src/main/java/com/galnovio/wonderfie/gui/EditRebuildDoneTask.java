/*
 * UI-thread end of the rebuild: dismisses the app progress dialog, then redraws the preview from
 * the newly beautified bitmap.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.WFApp;

final class EditRebuildDoneTask implements Runnable {

	final EditRebuildTask owner;

	EditRebuildDoneTask(EditRebuildTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
        WFApp.getInstance().dismissProgress();
        owner.activity.updatePreview();
    }
}
