package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Click listener whose only action is to save the current background.
 */
final class ChangeBackgroundClickListener implements View.OnClickListener {

	final ChangeBackgroundActiviy activity;

	ChangeBackgroundClickListener(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.saveBackground();
	}
}
