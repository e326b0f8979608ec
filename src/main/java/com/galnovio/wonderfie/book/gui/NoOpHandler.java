/*
 * A MessageCallback whose deliver ignores every message; the editor reference is only stored.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class NoOpHandler implements MessageCallback
{

    final MagEditFragment editor;

    NoOpHandler(MagEditFragment editor)
    {
        this.editor = editor;
    }

    @Override
    public final void deliver(Message message)
    {
    }
}
