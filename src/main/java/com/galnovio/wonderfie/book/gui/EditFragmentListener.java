package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.Gravity;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * The page editor's done action on the magazine screen: once the page is saved, the page list
 * opens in the drawer, where the magazine is saved or another page chosen.
 */
final class EditFragmentListener implements MessageCallback {

	final FreeCombMagMainActivity activity;

	EditFragmentListener(FreeCombMagMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message message) {
		this.activity.drawerLayout.openDrawer(Gravity.LEFT);
	}
}
