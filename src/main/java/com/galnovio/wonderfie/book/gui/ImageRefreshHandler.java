/*
 * On each message, shows the editor's font lists and attaches a ColorFontCallback, so colours
 * chosen there recolour the selected text widget.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ImageRefreshHandler implements MessageCallback {

    final MagEditFragment editor;

    ImageRefreshHandler(MagEditFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void deliver(Message message) {
        this.editor.showFontLists();
        this.editor.layerFontAdapter.setOnColorSelectedListener(new ColorFontCallback(this));
    }
}
