/*
 * Sets the given view to GONE once its animation ends, so it is taken out of layout only after the
 * animation has played. Start and repeat events are ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
	final MagEditFragment editor;
	final View view;

	HideViewAnimationListener(MagEditFragment editor, View view_) {
		this.editor = editor;
		this.view = view_;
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
