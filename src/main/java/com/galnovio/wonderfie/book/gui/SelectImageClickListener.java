/*
 * Any click on the attached view confirms the current image selection in the select-image
 * activity.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class SelectImageClickListener implements View.OnClickListener {

	final FreeCombMagSelectImageActivity activity;

	SelectImageClickListener(FreeCombMagSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.confirmSelection();
	}
}
