package com.galnovio.wonderfie.gui;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Click on a title or selection bar button: delivers a message whose what is the item's id and
 * whose obj is the item.
 */
final class SendMessageClickListener implements View.OnClickListener {
    final BaseFragment fragment;
    final MessageCallback callback;
    final ActionBarItem item;

    SendMessageClickListener(BaseFragment fragment, MessageCallback callback, ActionBarItem item) {
        this.fragment = fragment;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Message msg = Message.obtain();
        msg.what = item.id;
        msg.obj = item;
        callback.deliver(msg);
    }
}
