package com.galnovio.wonderfie.view.autofittextview;

import android.view.View;

/**
 * Fits the text again whenever the text view's size changes in a layout pass.
 */
final class ZoomCheckRunnable implements View.OnLayoutChangeListener {
    final AutofitHelper helper;

    ZoomCheckRunnable(AutofitHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            helper.resize();
        }
    }
}
