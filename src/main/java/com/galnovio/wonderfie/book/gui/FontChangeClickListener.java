/*
 * Click listener for a text item that makes it the only selection and opens the editor with two
 * deferred callbacks. FontPickHandler and TextColorHandler both keep this listener as parent.
 * Through it they reach the editor, text model, view and position that later font and color picks
 * change.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.source.mag.MagDetailText;
import com.galnovio.wonderfie.view.autofittextview.AutofitTextView;

final class FontChangeClickListener implements View.OnClickListener {
    final MagEditFragment editor;
    final MagDetailText text;
    final AutofitTextView view;
    final int position;

    FontChangeClickListener(MagEditFragment editor_, AutofitTextView view,
                            MagDetailText text_, int curPos) {
        editor = editor_;
        this.view = view;
        text = text_;
        position = curPos;
    }

    @Override
    public void onClick(View v) {
        editor.clearLayerSelection();
        editor.clearTextSelection();
        view.setSelected(true);

        editor.openEditor(view, new FontPickHandler(this),
                new TextColorHandler(this), true);
    }
}
