/*
 * Sets the given Bitmap on galleryButton; the view is touched, so this must run on the UI thread.
 */
package com.torrodor.integration;

import android.graphics.Bitmap;

/**
 * 於 UI 執行緒將 Bitmap 設定到縮圖 ImageView。
 */
final class SetImageTask implements Runnable {
    private final Main main;
    private final Bitmap bitmap;

    SetImageTask(Main main, Bitmap bitmap) {
        this.main = main;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        main.galleryButton.setImageBitmap(bitmap);
    }
}
