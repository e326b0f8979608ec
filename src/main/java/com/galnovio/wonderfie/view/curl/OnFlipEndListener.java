package com.galnovio.wonderfie.view.curl;

/**
 * Told after CurlView has changed size, once the old page layout no longer fits.
 */
public interface OnFlipEndListener {
    void onViewSizeChanged();
}
