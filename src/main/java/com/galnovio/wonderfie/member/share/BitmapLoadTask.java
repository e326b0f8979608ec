/*
 * Decodes the dialog's imageSource into a Bitmap on the thread that runs it, then posts
 * BitmapReadyRunnable to the activity's UI thread. onShareItemClick starts it in a new Thread for
 * Facebook photo shares.
 */
package com.galnovio.wonderfie.member.share;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.util.ImageDisplayer;

final class BitmapLoadTask implements Runnable {
    final ShareDialog shareDialog;

    BitmapLoadTask(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public final void run() {
        ImageDisplayer imageDisplayer = new ImageDisplayer();
        Bitmap bitmap = imageDisplayer.decodeBitmap((Object) shareDialog.imageSource);
        this.shareDialog.activity.runOnUiThread(new BitmapReadyRunnable(this, bitmap));
    }
}
