package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Share callback for the image branch of WeiboShareHandler. It passes the controller to
 * ShareDialog.showShareSucceeded().
 */
final class WeiboImageShareHook implements MessageCallback {
    final WeiboShareHandler parent;

    WeiboImageShareHook(WeiboShareHandler weiboShareHandler) {
        this.parent = weiboShareHandler;
    }

    @Override
    public final void deliver(Message msg) {
        ShareDialog.showShareSucceeded(this.parent.controller);
    }
}
