/*
 * Forwards each animation frame's value to the progress bar. The animator must produce Integer
 * values, or the cast throws ClassCastException.
 */
package com.galnovio.graphlibray.view;

import android.animation.ValueAnimator;

final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  final CircleProgressBar bar;

  ProgressAnimatorListener(CircleProgressBar bar) {
    this.bar = bar;
  }

  @Override public final void onAnimationUpdate(ValueAnimator animation) {
    bar.setProgress((Integer) animation.getAnimatedValue());
  }
}
