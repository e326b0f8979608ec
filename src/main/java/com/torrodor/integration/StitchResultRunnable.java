/*
 * Handles a panorama stitch result on Main: a bitmap is saved as a photo and followed by a success
 * tip, while a null bitmap shows the stitch failure tip.
 */
package com.torrodor.integration;

import android.graphics.Bitmap;

import com.galnovio.gw.R;

final class StitchResultRunnable implements Runnable {
    final PanoramaCallbackImpl owner;
    final Bitmap stitchedBitmap;

    StitchResultRunnable(final PanoramaCallbackImpl owner, final Bitmap stitchedBitmap) {
        this.owner = owner;
        this.stitchedBitmap = stitchedBitmap;
    }

    @Override
    public final void run() {
        if (this.stitchedBitmap != null) {
            // The success tip appears only after savePhoto returns.
            Main.savePhoto(this.owner.main, this.stitchedBitmap);
            this.owner.main.showTip(this.owner.main.getString(R.string.Success), this.owner.main.getString(R.string.Stitch_done), -1);
        }
        else {
            this.owner.main.showTip(this.owner.main.getString(R.string.Failure), this.owner.main.getString(R.string.Stitch_fail), -1);
        }
    }
}
