/*
 * Gives the face surface and the camera view the preview's pixel size and centers them on the
 * screen using negative margins.
 */
package com.torrodor.stick;

import android.widget.RelativeLayout;

// Size and center the preview views for the given preview size
final class PreviewLayoutTask implements Runnable {
    final int width;
    final int height;
    final PreviewSizeHandler outer;

    PreviewLayoutTask(PreviewSizeHandler sizeHandler, int width, int height) {
        outer = sizeHandler;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // A preview wider than the screen gets a negative offset that centers it; for example,
        // width 1920 on a 1080-pixel screen gives -420. A narrower preview would get a positive
        // offset, capped at sideMargin.
        int leftOffset = -(width - outer.activity.displayMetrics.widthPixels) / 2;
        if (leftOffset > outer.activity.sideMargin) {
            leftOffset = outer.activity.sideMargin;
        }
        params.leftMargin = leftOffset;
        params.topMargin = -(height - outer.activity.displayMetrics.heightPixels) / 2;

        outer.activity.faceSurface.setLayoutParams(params);
        outer.activity.cameraView.setLayoutParams(params);
    }
}
