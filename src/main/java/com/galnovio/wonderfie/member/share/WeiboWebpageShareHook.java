package com.galnovio.wonderfie.member.share;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Share callback for the web page branch. Like the image share hook, it calls
 * ShareDialog.showShareSucceeded().
 */
final class WeiboWebpageShareHook implements MessageCallback {
    final WeiboShareHandler parent;

    WeiboWebpageShareHook(WeiboShareHandler weiboShareHandler) {
        this.parent = weiboShareHandler;
    }

    @Override
    public final void deliver(Message msg) {
        ShareDialog.showShareSucceeded(this.parent.controller);
    }
}
