/*
 * Click listener holding an edit activity whose onClick takes no action, so the click is consumed
 * without effect.
 */
package com.galnovio.wonderfie.gui;

import android.view.View;

final class EditNoOpClickListener implements View.OnClickListener {

	final EditActivity activity;

	EditNoOpClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
	}
}
