/*
 * Invalidates ScanView on each ValueAnimator update, so the view redraws once per animation frame
 * while the animator runs.
 */
package com.galnovio.wonderfie.view;

import android.animation.ValueAnimator;

final class ScanInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScanView scanView;
    ScanInvalidateListener(ScanView sv) {
        scanView = sv;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        scanView.invalidate();
    }
}
