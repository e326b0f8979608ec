/*
 * Message callback that ignores the message content and asks the change-background activity to
 * refresh its widget state on each delivery.
 */
package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class BackgroundRefreshCallback implements MessageCallback {

	final ChangeBackgroundActiviy activity;

	BackgroundRefreshCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message msg) {
		activity.refreshWidgetState();
	}
}
