/*
 * Applies a picked color to an article layer. The layer's extra JSON is parsed, its color is
 * replaced and the JSON is written back, then the text view is recolored and the editor
 * auto-saves.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;
import android.widget.TextView;

import com.galnovio.wonderfie.source.font.OnColorSelectedListener;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;

final class ColorPickCallback implements OnColorSelectedListener {
    final MagEditFragment editor;
    final MagDetailLayer layer;
    final TextView textView;

    ColorPickCallback(MagEditFragment editor_, MagDetailLayer layer_,
                      TextView tv) {
        editor = editor_;
        layer = layer_;
        textView = tv;
    }

    @Override
    public void onColorSelected(String color) {
        LayerExtraArticle extra = LayerExtraArticle.fromJson(layer.getExtra());
        extra.setColor(color);
        layer.setExtra(extra.toJson().toString());
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and by
        // this point the layer extra has already been updated.
        textView.setTextColor(Color.parseColor(color));
        editor.autoSave();
    }
}
