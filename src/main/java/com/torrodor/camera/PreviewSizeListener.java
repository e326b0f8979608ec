package com.torrodor.camera;

/**
 * Told the on-screen size of the preview when it changes.
 */
public interface PreviewSizeListener {
    void onPreviewSize(int width, int height);
}
