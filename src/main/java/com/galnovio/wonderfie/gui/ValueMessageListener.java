package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Clicks on the fragment's title bar buttons: the message's what (the item id) goes to
 * onMenuSelected.
 */
final class ValueMessageListener implements MessageCallback {
    final BaseFragment fragment;

    ValueMessageListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        if (msg != null) {
            fragment.onMenuSelected(msg.what);
        }
    }
}
