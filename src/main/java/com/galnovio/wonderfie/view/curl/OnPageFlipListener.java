package com.galnovio.wonderfie.view.curl;

/**
 * Page turn events of CurlView. onPageFlipped comes from the GL thread with the new current page.
 */
public interface OnPageFlipListener {
    void onFlipStarted();

    void onPageFlipped(int position);
}
