/*
 * Click listener that steps an article layer's font size to the next entry of
 * MagEditFragment.FONT_SIZES, wrapping to the first entry after the last. The new size is written
 * into the layer's extra JSON, then the text view is resized, the editor auto-saves and the size
 * icon is updated.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;

final class CycleIntOptionListener implements View.OnClickListener {
    final MagEditFragment editor;
    final TextView textView;
    /**
     * This is not the chosen font size. It is passed through to sizeArticleView() along with the text
     * view.
     */
    final float size;
    final MagDetailLayer layer;

    CycleIntOptionListener(MagEditFragment editor, MagDetailLayer layer_,
                           float size_, TextView tv) {
        this.editor = editor;
        layer = layer_;
        size = size_;
        textView = tv;
    }

    @Override
    public void onClick(View v) {
        LayerExtraArticle extra = LayerExtraArticle.fromJson(layer.getExtra());

        // get font size
        int fontSize;
        // If the current size is not in the table, idx stays -1, so the increment below picks
        // entry 0.
        int idx = -1;
        for (int i = 0, l = MagEditFragment.FONT_SIZES.length; i < l; i++) {
            if (MagEditFragment.FONT_SIZES[i] == extra.getSize()) {
                idx = i;
                break;
            }
        }

        // Example: with three sizes and the current one at index 2, idx becomes 3, which equals
        // the length, so it wraps to 0.
        if (++idx == MagEditFragment.FONT_SIZES.length) {
            // touch end, roll back
            idx = 0;
        }

        // update font size
        fontSize = MagEditFragment.FONT_SIZES[idx];
        extra.setSize(fontSize);
        layer.setExtra(extra.toJson().toString());

        editor.sizeArticleView(size, textView, layer.getHeight(), extra);

        editor.autoSave();

        editor.setSizeIcon(fontSize);
    }
}
