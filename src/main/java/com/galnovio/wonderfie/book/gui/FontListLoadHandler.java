/*
 * Message callback that marks the widget font in the editor, then points textFontAdapter's font
 * listener at FontSelectCallback. textFontAdapter must already exist when this is delivered.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class FontListLoadHandler implements MessageCallback {
	final MagEditFragment editor;

	FontListLoadHandler(MagEditFragment editor_) {
		editor = editor_;
	}

	@Override
	public void deliver(Message msg) {
		editor.selectWidgetFont();
		editor.textFontAdapter
				.setOnFontSelectedListener(new FontSelectCallback(this));
	}

}
