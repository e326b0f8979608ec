/*
 * Turns an image loader's completion event into a MessageCallback call, with the decoded bitmap as
 * the message object.
 */
package com.galnovio.wonderfie.util;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BitmapLoadCallback extends SimpleImageLoadingListener {
    final MessageCallback callback;
    final ImageDisplayer outer;

    BitmapLoadCallback(ImageDisplayer outer, MessageCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Only completion is forwarded; failure and cancellation keep the base listener's empty
        // behaviour.
        Message m = new Message();
        m.obj = bitmap;
        callback.deliver(m);
    }
}
