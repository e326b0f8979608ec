/*
 * PhotoSaveTask passes this task to runOnUiThread along with the decoded thumbnail. It puts that
 * image on the gallery button and makes the button visible, because views must be changed on the
 * UI thread.
 */
package com.torrodor.shutter;

import android.graphics.Bitmap;
import android.view.View;

final class ThumbnailShowTask implements Runnable {
    final PhotoSaveTask task;
    final Bitmap bitmap;

    ThumbnailShowTask(PhotoSaveTask saveTask, Bitmap bitmap) {
        task = saveTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        task.activity.galleryButton.setImageBitmap(bitmap);
        task.activity.galleryButton.setVisibility(View.VISIBLE);
    }
}
