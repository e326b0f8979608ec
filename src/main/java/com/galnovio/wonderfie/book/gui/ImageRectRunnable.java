/*
 * Background step after a decode: for a non-null bitmap in the message, it runs
 * ImageDetector.detectRect and writes the resulting rect and the bitmap width into the handler's
 * ImagePos. A null bitmap leaves the ImagePos unchanged.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;

import com.galnovio.graphlibray.jni.ImageDetector;

final class ImageRectRunnable implements Runnable {
    final ImageDecodeHandler parent;
    final Message message;

    ImageRectRunnable(ImageDecodeHandler parent_, Message msg) {
        parent = parent_;
        message = msg;
    }

    @Override
    public void run() {
        Bitmap bitmap = (Bitmap) message.obj;
        if (bitmap != null) {
            Rect newRect = ImageDetector.detectRect(parent.editor.getActivity(), bitmap);
            parent.pos.setBounds(newRect);
            parent.pos.setImageWidth(bitmap.getWidth());
        }
    }
}
