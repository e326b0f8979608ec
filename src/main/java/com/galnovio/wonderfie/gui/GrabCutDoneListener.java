/*
 * Action callback that finishes the grab-cut activity when clicked, closing the screen without
 * saving anything here.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class GrabCutDoneListener implements ActionCallback {

	final GrabCutActivity activity;

	GrabCutDoneListener(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClicked() {
		activity.finish();
	}
}
