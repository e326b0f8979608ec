/*
 * When delivered, shows the text item's current font as selected in the editor and sets
 * textFontAdapter's font listener to a FontApplyCallback for that item.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class FontPickHandler implements MessageCallback {
    final FontChangeClickListener parent;

    FontPickHandler(FontChangeClickListener parent_) {
        parent = parent_;
    }

    @Override
    public void deliver(Message msg) {
        parent.editor.setFontName(parent.text.getFont());
        parent.editor.textFontAdapter
                .setOnFontSelectedListener(new FontApplyCallback(this));
    }

}
