/*
 * Runs on the UI thread once BitmapLoadTask has decoded the image. It closes the progress
 * indicator opened before the load, then gives the bitmap to the dialog's handler as a Message
 * obj. With no handler, the bitmap is dropped.
 */
package com.galnovio.wonderfie.member.share;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.wonderfie.WFApp;

final class BitmapReadyRunnable implements Runnable {
    final Bitmap bitmap;
    final BitmapLoadTask loader;

    BitmapReadyRunnable(BitmapLoadTask loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        if (loader.shareDialog.handler != null) {
            Message msg = new Message();
            msg.obj = bitmap;
            loader.shareDialog.handler.deliver(msg);
        }
    }
}
