/*
 * Font choice handler for one text item, reached through FontPickHandler to the
 * FontChangeClickListener that holds the text model, view and position. It stores the font's final
 * path on the model, rebuilds the view's typeface from that stored path, reapplies the text size
 * for the position and auto-saves.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.font.FontUtils;
import com.galnovio.wonderfie.source.font.OnFontSelectedListener;

final class FontApplyCallback implements OnFontSelectedListener {
    final FontPickHandler parent;

    FontApplyCallback(FontPickHandler parent_) {
        parent = parent_;
    }

    @Override
    public void onFontSelected(Font font) {
        parent.parent.text.setFont(font.getFinalPath());
        parent.parent.view.setTypeface(FontUtils.createTypefaceFromPath(parent.parent.text.getFont()));
        MagEditFragment.applyTextSize(parent.parent.view, parent.parent.position);

        // auto save job
        parent.parent.editor.autoSave();
    }
}
