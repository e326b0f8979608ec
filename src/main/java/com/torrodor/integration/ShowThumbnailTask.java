package com.torrodor.integration;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 縮圖顯示 Runnable。
 *
 * 在 {@link SaveImageTask} 載入縮圖後，
 * 將 Bitmap 設定到縮圖 ImageView 並顯示。
 */
final class ShowThumbnailTask implements Runnable {
    private final SaveImageTask owner;
    private final Bitmap bitmap;

    ShowThumbnailTask(SaveImageTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // This runs on the UI thread through runOnUiThread, so touching views here is allowed.
        owner.main.galleryButton.setImageBitmap(bitmap);
        // The thumbnail view becomes visible once the first image is shown.
        owner.main.galleryButton.setVisibility(View.VISIBLE);
    }
}
