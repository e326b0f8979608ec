/*
 * Back button handler for the fragment's title bar that toggles the album list: when the list is
 * showing it closes it with an animation, and otherwise it shows the list and slides it in.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galnovio.pictureselector.R;

final class PhotoListBackClickListener implements View.OnClickListener {
	final PhotoListFragment fragment;

	PhotoListBackClickListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if(this.fragment.albumListContainer.getVisibility() == View.VISIBLE) {
			this.fragment.hideAlbumList();
		} else {
			// The container is made visible before the slide-in starts, so the animation plays on
			// a visible view.
			this.fragment.albumListContainer.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.album_list_in);
			this.fragment.albumGrid.startAnimation(animation);
		}
	}
}
