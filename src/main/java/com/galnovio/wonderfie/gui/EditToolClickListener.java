package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Forwards every tool click, with its view, to onToolClick.
 */
final class EditToolClickListener implements View.OnClickListener {

	final EditActivity activity;

	EditToolClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EditActivity.selectEffectView(activity, view);
	}
}
