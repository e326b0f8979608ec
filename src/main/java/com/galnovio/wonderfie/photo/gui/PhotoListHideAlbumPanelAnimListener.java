/*
 * Animation listener that sets the fragment's date panel to GONE when the list's slide-out
 * animation ends, so the panel stays visible while it animates.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.view.animation.Animation;

final class PhotoListHideAlbumPanelAnimListener implements Animation.AnimationListener {
	final PhotoListFragment fragment;

	PhotoListHideAlbumPanelAnimListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Started by hideAlbumPanel(true); the non-animated path sets GONE directly.
		this.fragment.albumPanel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
