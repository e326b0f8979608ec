/*
 * Animation listener that sets its view to GONE when the animation ends. The view stays visible
 * while it animates and leaves the layout only afterwards. Start and repeat events do nothing.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAfterAnimationListener implements Animation.AnimationListener {
    final MagEditFragment editor;
    final View view;

    HideViewAfterAnimationListener(MagEditFragment editor_,
                                   View view_) {
        editor = editor_;
        view = view_;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
