/*
 * Animation listener for the image-hide half of AnimationSwitchHandler's transition. When the
 * animation ends, it makes the handler's image view GONE and drops its bitmap with
 * setImageBitmap(null). Start and repeat events are ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class HideImageAnimationListener implements Animation.AnimationListener {
    final AnimationSwitchHandler parent;

    HideImageAnimationListener(AnimationSwitchHandler parent_) {
        parent = parent_;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.imageView.setVisibility(View.GONE);
        parent.imageView.setImageBitmap(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
