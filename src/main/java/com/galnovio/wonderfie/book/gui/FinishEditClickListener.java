/*
 * Ends text editing: it scrolls to the editor, hides the soft keyboard, drops focus from the edit
 * field and hides the editor, then notifies closeCallback when one is set.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.util.DeviceUtils;

final class FinishEditClickListener implements View.OnClickListener {
	final MagEditFragment editor;

	FinishEditClickListener(MagEditFragment editor_) {
		editor = editor_;
	}

	@Override
	public void onClick(View v) {
		editor.scrollToEditor();

		// hide soft key board
		DeviceUtils.hideKeyboard(editor.editText);
		editor.editText.clearFocus();

		editor.hideEditor();

		if (editor.closeCallback != null) {
			editor.closeCallback.deliver(null);
		}
	}
}
