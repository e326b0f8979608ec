/*
 * Click listener that cycles an article layer's alignment through MagEditFragment.ALIGNMENTS,
 * wrapping after the last entry. It stores the new alignment in the layer's extra JSON, reapplies
 * it to the text view, auto-saves and updates the align icon.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;

final class CycleStringOptionListener implements View.OnClickListener {
	final MagEditFragment editor;
	final TextView textView;
	final MagDetailLayer layer;

	CycleStringOptionListener(MagEditFragment editor, MagDetailLayer layer_,
			TextView tv) {
		this.editor = editor;
		layer = layer_;
		textView = tv;
	}

	@Override
	public void onClick(View v) {
		LayerExtraArticle extra = LayerExtraArticle.fromJson(layer.getExtra());

		// get alignment string
		String align;
		int idx = -1;
		for (int i = 0, l = MagEditFragment.ALIGNMENTS.length; i < l; i++) {
			// The comparison is ALIGNMENTS[i].equals(...), so a null or unknown alignment matches
			// nothing, leaves idx at -1, and the cycle restarts at entry 0.
			if (MagEditFragment.ALIGNMENTS[i].equals(extra.getAlign())) {
				idx = i;
				break;
			}
		}

		if (++idx == MagEditFragment.ALIGNMENTS.length) {
			// touch end, roll back
			idx = 0;
		}

		// update string attribute
		align = MagEditFragment.ALIGNMENTS[idx];
		extra.setAlign(align);
		layer.setExtra(extra.toJson().toString());

		MagEditFragment.applyArticleAlignment(textView, extra);

		editor.autoSave();

		editor.setAlignIcon(align);
	}
}
