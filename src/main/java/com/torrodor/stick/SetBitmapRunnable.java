/*
 * Sets main.galleryButton's image on whatever thread it runs on, and does nothing while the button
 * is null.
 */
package com.torrodor.stick;

import android.graphics.Bitmap;

/**
 * Sets gallery thumbnail bitmap
 */
final class SetBitmapRunnable implements Runnable {
    final Main main;
    final Bitmap bitmap;

    SetBitmapRunnable(Main main, Bitmap bitmap) {
        this.main = main;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (main.galleryButton != null) {
            main.galleryButton.setImageBitmap(bitmap);
        }
    }
}
