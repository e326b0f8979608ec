/*
 * Click listener that hands every click on its view to the owning activity's back-press handling.
 */
package com.galnovio.wonderfie.gui;

import android.view.View;

final class BackPressClickListener implements View.OnClickListener {

	final BaseActivity activity;

	BackPressClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
