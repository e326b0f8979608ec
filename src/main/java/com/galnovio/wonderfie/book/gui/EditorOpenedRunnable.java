package com.galnovio.wonderfie.book.gui;

import android.view.Gravity;

/**
 * Runs shortly after a page was put into the editor: the page list drawer closes so the page
 * shows.
 */
final class EditorOpenedRunnable implements Runnable {

	final FreeCombMagMainActivity activity;

	EditorOpenedRunnable(FreeCombMagMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.drawerLayout != null) {
			this.activity.drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}
}
