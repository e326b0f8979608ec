/*
 * Animation listener that sets the given view to GONE when the animation ends, so the view stops
 * taking layout space afterwards.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class BookShelfHideOnAnimationEnd implements Animation.AnimationListener {

	final BookActivity activity;
	final View view;

	BookShelfHideOnAnimationEnd(BookActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the view's space is released as well as hidden.
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
