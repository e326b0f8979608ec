/*
 * Click listener that returns the editor to its idle state. It clears layer and text selections,
 * hides the editor and the font panel, then notifies closeCallback if one is set.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	final MagEditFragment editor;

	ResetClickListener(MagEditFragment editor_) {
		editor = editor_;
	}

	@Override
	public void onClick(View v) {
		editor.clearLayerSelection();
		editor.clearTextSelection();
		editor.hideEditor();
		editor.hideFontPanel();

		if (editor.closeCallback != null) {
			editor.closeCallback.deliver(null);
		}
	}

}
