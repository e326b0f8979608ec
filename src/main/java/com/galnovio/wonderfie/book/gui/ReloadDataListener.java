package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Selection receiver: updates the count and buttons without changing the mode.
 */
final class ReloadDataListener implements MessageCallback {
    final MyBookFragment fragment;

    ReloadDataListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        fragment.updateSelectionTitle();
        fragment.updateActionButtons();
    }
}
