/*
 * When SlideView's slide animation ends, it requests a layout and posts a PostLayoutRunnable that
 * returns layoutState to IDLE and lays out again. It also tells onSlideOpenedListener if the view
 * ended OPENED.
 */
package com.galnovio.wonderfie.view;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
    final SlideView slideView;
    SlideAnimationListener(SlideView sv) {
        slideView = sv;
    }
    @Override
    public final void onAnimationEnd(Animation animation) {// 动画结束后的处理；
        slideView.requestLayout();// 动画结束后重新布局
        // Posting runs the reset on a later pass of the UI thread's queue, after this callback
        // returns.
        slideView.post(new PostLayoutRunnable(this));// 动画结束后恢复状态;
        if (slideView.onSlideOpenedListener != null) {
            if (slideView.slideState == SlideState.OPENED) {
                slideView.onSlideOpenedListener.onSlideOpened();
            } else if (slideView.slideState != SlideState.CLOSED) {
                int state = SlideState.SLIDING;
            }
        }
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
