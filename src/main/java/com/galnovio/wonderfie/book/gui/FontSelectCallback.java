/*
 * Applies a picked font to the widget selected in the editor's multi-touch view, cast to
 * PinchTextWidget. Nothing happens when there is no multi-touch view or no selection. autoSave()
 * is called before the font path changes. A null font sets an empty path instead of a font file,
 * and the view is then redrawn.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.font.OnFontSelectedListener;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

final class FontSelectCallback implements OnFontSelectedListener {
    final FontListLoadHandler parent;

    FontSelectCallback(FontListLoadHandler parent_) {
        parent = parent_;
    }

    @Override
    public void onFontSelected(Font font) {
        if (parent.editor.multiTouchView != null) {
            PinchTextWidget selected = (PinchTextWidget) parent.editor.multiTouchView.getSelectedWidget();
            if (selected != null) {
                parent.editor.autoSave();
                if (font == null) {
                    // no font: clear the font path
                    selected.setFontPath("");
                } else {
                    selected.setFontPath(font.getFinalPath());
                }
                parent.editor.multiTouchView.invalidate();
            }
        }

    }

}
