package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Forwards every effect click, with its view, to EditActivity.selectEffectView.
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
