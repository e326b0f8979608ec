package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Cancel callback for the image branch of WeiboShareHandler. It passes the controller to
 * ShareDialog.showShareFailed().
 */
final class WeiboImageCancelHook implements MessageCallback {
    final WeiboShareHandler parent;

    WeiboImageCancelHook(WeiboShareHandler weiboShareHandler) {
        this.parent = weiboShareHandler;
    }

    @Override
    public final void deliver(Message msg) {
        ShareDialog.showShareFailed(this.parent.controller);
    }
}
