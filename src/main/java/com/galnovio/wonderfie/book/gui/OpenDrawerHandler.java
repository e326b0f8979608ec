/*
 * Opens the main activity's drawer with gravity value 3 when a message arrives, and does nothing
 * while drawerLayout is still null.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class OpenDrawerHandler implements MessageCallback {

	final FreeCombMagMainActivity activity;

	OpenDrawerHandler(FreeCombMagMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message message) {
		if (this.activity.drawerLayout != null) {
			this.activity.drawerLayout.openDrawer(3);
		}
	}
}
