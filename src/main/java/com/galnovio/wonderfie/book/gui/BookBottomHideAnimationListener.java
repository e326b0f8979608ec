/*
 * When the hide animation of the bottom comment area ends, this listener sets the fragment's
 * comment container to GONE; start and repeat do nothing.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class BookBottomHideAnimationListener implements Animation.AnimationListener {
	
	final BookBottomFragment fragment;
	
	BookBottomHideAnimationListener(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set at the end, not the start, so the container stays visible while it animates out.
		fragment.commentContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
}
