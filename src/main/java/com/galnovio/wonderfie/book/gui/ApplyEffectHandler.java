/*
 * On each message, reopens the edit fragment's editor on its multi-touch view with fresh edit and
 * dismiss callbacks, passing true where RefreshPageHandler passes false.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ApplyEffectHandler implements MessageCallback {

    final MagEditFragment editor;

    ApplyEffectHandler(MagEditFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void deliver(Message message) {
        this.editor.openEditor(this.editor.multiTouchView, this.editor.createEditCallback(),
                this.editor.createDismissCallback(), true);
    }
}
