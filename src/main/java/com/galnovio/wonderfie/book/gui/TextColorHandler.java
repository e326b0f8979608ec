/*
 * When delivered, marks the text item's current color in the editor and points layerFontAdapter's
 * color listener at a TextColorCallback for that item.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class TextColorHandler implements MessageCallback {
	final FontChangeClickListener parent;

	TextColorHandler(FontChangeClickListener parent_) {
		parent = parent_;
	}

	@Override
	public void deliver(Message msg) {
		parent.editor.selectLayerColor(parent.text.getColor());
		parent.editor.layerFontAdapter.setOnColorSelectedListener(new TextColorCallback(this));
	}
}
