package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Cancel callback for the web page branch. Like the image cancel hook, it calls
 * ShareDialog.showShareFailed().
 */
final class WeiboWebpageCancelHook implements MessageCallback {
    final WeiboShareHandler parent;

    WeiboWebpageCancelHook(WeiboShareHandler weiboShareHandler) {
        this.parent = weiboShareHandler;
    }

    @Override
    public final void deliver(Message msg) {
        ShareDialog.showShareFailed(this.parent.controller);
    }
}
