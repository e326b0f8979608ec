/*
 * Two-step click handling for an article layer's text view. A click on an unselected view clears
 * other selections, selects this one and opens the article panel. A click on an already selected
 * view launches ArticleEditActivity with the layer's extra as arguments. The editor's editingLayer
 * and editingTextView are filled in just before that launch.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;

final class TextStyleClickListener implements View.OnClickListener {
    final MagEditFragment editor;
    final MagDetailLayer layer;
    final TextView textView;
    final float fontSize;

    TextStyleClickListener(MagEditFragment editor, MagDetailLayer layer_,
                           TextView tv, float size) {
        this.editor = editor;
        layer = layer_;
        textView = tv;
        fontSize = size;
    }

    @Override
    public void onClick(View v) {
        LayerExtraArticle extra = LayerExtraArticle.fromJson(layer.getExtra());

        if (v.isSelected()) {
            ActivityState as = new ActivityState();
            as.setExtras(ArticleEditActivity.createArguments(extra));
            as.setRequestCode(16322);
            editor.editingLayer = layer;
            editor.editingTextView = textView;
            ((BaseActivity) editor.getActivity())
                    .openActivity(as, ArticleEditActivity.class);
        } else {
            Logger.debug(getClass(), "def article select");
            // not selected, select
            editor.clearLayerSelection();
            editor.clearTextSelection();
            // Selecting after the clears keeps the new selection from being reset by them, so the
            // next click on this view takes the launch branch.
            v.setSelected(true);
            editor.openArticlePanel(fontSize, textView, layer, extra);
        }
    }

}
