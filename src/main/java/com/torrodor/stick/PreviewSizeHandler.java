/*
 * Wraps each reported preview size in a PreviewLayoutTask and runs it on the UI thread, because
 * layout changes must happen there.
 */
package com.torrodor.stick;

final class PreviewSizeHandler implements com.torrodor.camera.PreviewSizeListener  {
    final Main activity;

    PreviewSizeHandler(final Main main) {
        activity = main;
    }

    @Override
    public final void onPreviewSize(final int width, final int height) {
        activity.runOnUiThread(new PreviewLayoutTask(this, width, height));
    }
}
