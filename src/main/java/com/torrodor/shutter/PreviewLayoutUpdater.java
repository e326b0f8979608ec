/*
 * Sizes the camera preview and the face surface to the reported preview size on the UI thread.
 * Both are placed right of the left panel and centred vertically on the screen.
 */
package com.torrodor.shutter;

import android.widget.RelativeLayout;

final class PreviewLayoutUpdater implements Runnable {
    final PreviewSizeCallback owner;
    final int width;
    final int height;

    PreviewLayoutUpdater(PreviewSizeCallback owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = owner.mainActivity.leftPanelWidth;
        // Negative when the preview is taller than the screen, e.g. height 1440 on a 1080 screen
        // gives -180, cropping equal parts top and bottom.
        lp.topMargin = -(height - owner.mainActivity.displayMetrics.heightPixels) / 2;
        owner.mainActivity.faceSurface.setLayoutParams(lp);
        owner.mainActivity.cameraView.setLayoutParams(lp);
    }
}
