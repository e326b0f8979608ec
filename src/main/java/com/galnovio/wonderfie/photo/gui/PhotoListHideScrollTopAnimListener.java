/*
 * Animation listener that sets the fragment's scroll-to-top button to GONE when its fade-out
 * animation ends, so the button stays visible until the animation finishes.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.view.animation.Animation;

final class PhotoListHideScrollTopAnimListener implements Animation.AnimationListener {
	final PhotoListFragment fragment;

	PhotoListHideScrollTopAnimListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Started by hideScrollTopButton, which only runs the animation when the button is
		// visible.
		this.fragment.scrollTopButton.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
