/*
 * Posted by SaveImageTask to show the decoded thumbnail on the gallery button. The image is always
 * set, but the button is made visible only when the task asked for a preview.
 */
package com.torrodor.stick;

import android.graphics.Bitmap;
import android.view.View;

final class ShowPreviewRunnable implements Runnable {
    final SaveImageTask task;
    final Bitmap bitmap;

    ShowPreviewRunnable(SaveImageTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        task.main.galleryButton.setImageBitmap(bitmap);
        if (task.showPreview) {
            task.main.galleryButton.setVisibility(View.VISIBLE);
        }
    }
}
