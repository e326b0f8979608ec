/*
 * Applies a picked color to one text item through TextColorHandler's parent. The color string goes
 * to the text model and the parsed color to the view, then the editor auto-saves.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;

import com.galnovio.wonderfie.source.font.OnColorSelectedListener;

final class TextColorCallback implements OnColorSelectedListener {
	final TextColorHandler parent;

	TextColorCallback(TextColorHandler parent_) {
		parent = parent_;
	}

	@Override
	public void onColorSelected(String color) {
		parent.parent.text.setColor(color);
		parent.parent.view.setTextColor(Color
				.parseColor(color));

		// auto save job
		parent.parent.editor.autoSave();
	}
}
