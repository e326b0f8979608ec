/*
 * Animation listener that sets its view to GONE when the animation ends, so a faded view stops
 * taking layout space; start and repeat do nothing.
 */
package com.torrodor.animation;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {

	private final View target;

	HideOnAnimationEnd(View view) {
		this.target = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
