/*
 * Saves the page, clears the layer and text selections, and then reopens the editor with false as
 * its last argument, where ApplyEffectHandler passes true.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class RefreshPageHandler implements MessageCallback {

	final MagEditFragment editor;

	RefreshPageHandler(MagEditFragment editor) {
		this.editor = editor;
	}

	@Override
	public final void deliver(Message message) {
		this.editor.autoSave();
		this.editor.clearLayerSelection();
		this.editor.clearTextSelection();
		this.editor.openEditor(
				this.editor.multiTouchView, this.editor.createEditCallback(),
				this.editor.createDismissCallback(), false);
	}
}
