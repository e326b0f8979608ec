/*
 * Receives the preview size from the camera and hands it to PreviewLayoutUpdater on the UI thread
 * to lay out the views.
 */
package com.torrodor.shutter;

import com.torrodor.camera.PreviewSizeListener;

final class PreviewSizeCallback implements PreviewSizeListener {
    final Main mainActivity;

    PreviewSizeCallback(Main main) {
        mainActivity = main;
    }

    @Override
    public final void onPreviewSize(final int width, final int height) {
        mainActivity.runOnUiThread(new PreviewLayoutUpdater(this, width, height));
    }
}
