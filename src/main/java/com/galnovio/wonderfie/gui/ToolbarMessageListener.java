package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Told when a text widget on the front canvas is selected or moved: the picture widgets lose their
 * selection and the text tools (font, colour) come up for the text.
 */
final class ToolbarMessageListener implements MessageCallback {

	final ChangeBackgroundActiviy activity;

	ToolbarMessageListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message msg) {
		activity.clearWidgets();
		activity.refreshWidgetState();
	}
}
