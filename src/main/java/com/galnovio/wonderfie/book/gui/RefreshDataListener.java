/*
 * Receives a selection message without reading it, switches the fragment into selection mode, then
 * updates the selection title and action buttons.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class RefreshDataListener implements MessageCallback {
    final MyBookFragment fragment;

    RefreshDataListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        fragment.enterSelectionMode();
        fragment.updateSelectionTitle();
        fragment.updateActionButtons();
    }
}
