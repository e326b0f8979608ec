/*
 * Action callback built around a ChangeBackgroundActiviy reference, kept in a final field for the
 * callback's lifetime.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class ChangeBackgroundDoneListener implements ActionCallback {

	final ChangeBackgroundActiviy activity;

	ChangeBackgroundDoneListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onClicked() {

	}

}
