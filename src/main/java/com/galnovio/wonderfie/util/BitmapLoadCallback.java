package com.galnovio.wonderfie.util;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Passes the bitmap it receives to callback as msg.obj. It is only built with a non-null callback.
 */
final class BitmapLoadCallback implements com.b.a.b.f.a {
    final MessageCallback callback;
    final ImageDisplayer outer;

    BitmapLoadCallback(ImageDisplayer outer, MessageCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void a(Bitmap bitmap) {
        Message m = new Message();
        m.obj = bitmap;
        callback.deliver(m);
    }
}
