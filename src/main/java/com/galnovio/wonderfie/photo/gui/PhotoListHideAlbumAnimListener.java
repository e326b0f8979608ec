/*
 * Animation listener that sets the fragment's album list container to GONE when the list's
 * slide-out animation ends, keeping it visible while the animation plays.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.view.animation.Animation;

final class PhotoListHideAlbumAnimListener implements Animation.AnimationListener {
	final PhotoListFragment fragment;

	PhotoListHideAlbumAnimListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Setting GONE here rather than before the animation lets the slide-out stay visible.
		this.fragment.albumListContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
