/*
 * Click listener whose every click calls hideZoomPanel() on the edit fragment it holds.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final MagEditFragment editor;

	ActionClickListener(MagEditFragment editor_) {
		editor = editor_;
	}

	@Override
	public void onClick(View v) {
		editor.hideZoomPanel();
	}
}
