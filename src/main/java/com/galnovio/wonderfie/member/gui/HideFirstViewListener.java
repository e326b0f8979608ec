/*
 * Removes the first form step from the container when the code step's slide-in ends, leaving only
 * the code step attached; handleKeyBack checks that detachment before stepping back.
 */
package com.galnovio.wonderfie.member.gui;

import android.view.animation.Animation;

final class HideFirstViewListener implements Animation.AnimationListener {
    final MobileRegisterFragment fragment;

    HideFirstViewListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.fragment.formContainer.removeView(this.fragment.firstView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
