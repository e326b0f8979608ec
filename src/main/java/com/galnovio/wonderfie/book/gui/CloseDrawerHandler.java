/*
 * Closes the main activity's drawer with gravity value 3 whenever a message arrives; the message
 * content is ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class CloseDrawerHandler implements MessageCallback {

	final FreeCombMagMainActivity activity;

	CloseDrawerHandler(FreeCombMagMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message message) {
		this.activity.drawerLayout.closeDrawer(3);
	}
}
