/*
 * UI-thread step that redraws the preview with the decoded image while the load continues.
 */
package com.galnovio.wonderfie.gui;

final class EditShowProgressTask implements Runnable {

	final EditImageLoadTask owner;

	EditShowProgressTask(EditImageLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.updatePreview();
	}
}
