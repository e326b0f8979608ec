/*
 * Removes the code step from the container when its slide-out after back ends; once it is
 * detached, handleKeyBack returns false and SendCodeCallback may add it again.
 */
package com.galnovio.wonderfie.member.gui;

import android.view.animation.Animation;

final class HideSecondViewListener implements Animation.AnimationListener {
    final MobileRegisterFragment fragment;

    HideSecondViewListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.fragment.formContainer.removeView(this.fragment.secondView);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
