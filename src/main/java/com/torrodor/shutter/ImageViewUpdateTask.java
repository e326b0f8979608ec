/*
 * Puts the given bitmap on Main's gallery button; as a Runnable it can be handed to the UI thread,
 * which owns that view.
 */
package com.torrodor.shutter;

import android.graphics.Bitmap;

final class ImageViewUpdateTask implements Runnable {
    final Main activity;
    final Bitmap bitmap;

    ImageViewUpdateTask(Main main, Bitmap bitmap) {
        activity = main;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        activity.galleryButton.setImageBitmap(bitmap);
    }
}
