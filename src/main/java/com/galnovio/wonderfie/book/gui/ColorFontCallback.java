/*
 * Applies a colour picked in the font list to the text widget currently selected on the editor's
 * multi-touch view, calling autoSave() before the change and redrawing after it.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;

import com.galnovio.wonderfie.source.font.OnColorSelectedListener;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

final class ColorFontCallback implements OnColorSelectedListener {

    final ImageRefreshHandler handler;

    ColorFontCallback(ImageRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onColorSelected(String color) {
        // Nothing happens when the view is absent or no widget is selected; the selected widget is
        // cast to PinchTextWidget, so it must be a text widget.
        if (this.handler.editor.multiTouchView != null) {
            PinchTextWidget textWidget = (PinchTextWidget) this.handler.editor.multiTouchView.getSelectedWidget();
            if (textWidget != null) {
                this.handler.editor.autoSave();
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on a string it does not recognise.
                textWidget.setTextColor(Color.parseColor(color));
                this.handler.editor.multiTouchView.invalidate();
            }
        }
    }
}
