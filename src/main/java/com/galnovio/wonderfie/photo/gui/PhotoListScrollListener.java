/*
 * Scroll listener for the photo grid. It shows the scroll-to-top button once the first visible
 * position is past 1 and hides it otherwise. It also pauses the thumbnail displayer during a fling
 * and resumes it in the other states.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.photo.thumbnail.ImageDisplayer;

final class PhotoListScrollListener implements AbsListView.OnScrollListener {
	final PhotoListFragment fragment;

	PhotoListScrollListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the first onScroll call after userScrolling is cleared checks the button; after
		// that, onScrollStateChanged keeps it up to date.
		if(!this.fragment.userScrolling) {
			this.fragment.userScrolling = true;
			// For example, position 2 shows the button, while positions 0 and 1 fade it out.
			if(this.fragment.gridView.getFirstVisiblePosition() > 1) {
				if(this.fragment.scrollTopButton.getVisibility() == View.GONE) {
					this.fragment.scrollTopButton.setVisibility(View.VISIBLE);
					Animation animation;
					(animation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.go_top_in)).setDuration(800L);
					this.fragment.scrollTopButton.startAnimation(animation);
				}
			} else {
				this.fragment.hideScrollTopButton();
			}
		}

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// The button is rechecked each time scrolling stops.
		if(scrollState == SCROLL_STATE_IDLE) {
			if(this.fragment.gridView.getFirstVisiblePosition() > 1) {
				if(this.fragment.scrollTopButton.getVisibility() == View.GONE) {
					this.fragment.scrollTopButton.setVisibility(View.VISIBLE);
					Animation animation;
					(animation = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.go_top_in)).setDuration(800L);
					this.fragment.scrollTopButton.startAnimation(animation);
				}
			} else {
				this.fragment.hideScrollTopButton();
			}
		}

		if(this.fragment.photoImageLoader != null) {
			ImageDisplayer displayer = this.fragment.photoImageLoader;
			// Pause image loading while flinging, resume otherwise.
			switch(scrollState) {
			// The cases are AbsListView's SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL and
			// SCROLL_STATE_FLING.
			case 0:
				displayer.resume();
				break;
			case 1:
				displayer.resume();
				break;
			case 2:
				displayer.pause();
				break;
			default:
				break;
			}
		}

	}
}
