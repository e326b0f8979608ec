/*
 * Message callback that refreshes widget state only when the front touch view has no selected
 * widget; with a selection the message is ignored.
 */
package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ScenePresenceCallback implements MessageCallback {

	final ChangeBackgroundActiviy activity;

	ScenePresenceCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message msg) {
		if (activity.frontTouchView.getSelectedWidget() == null) {
			activity.refreshWidgetState();
		}
	}
}
