package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * The scene list's "more" entry: opens the scene shop.
 */
final class ChangeBackgroundClickListener implements View.OnClickListener {

	final ChangeBackgroundActiviy activity;

	ChangeBackgroundClickListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.openSceneShop();
	}
}
