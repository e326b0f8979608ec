/*
 * Static helpers that run one-off view animations: a zoom with a fade, a fade that ends by
 * removing the view, and a blink.
 */
package com.torrodor.animation;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public final class ViewAnimations {

	public static void playZoomFade(View view) {
		AnimationSet set = new AnimationSet(true);

		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(500);
		alpha.setStartOffset(100);

		// Grows to double size around the view's centre while fading out; both parts start 100 ms
		// in and last 500 ms.
		ScaleAnimation zoom = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		zoom.setDuration(500);
		zoom.setStartOffset(100);

		set.addAnimation(alpha);
		set.addAnimation(zoom);
		set.setFillBefore(false);
		// fillAfter keeps the last frame, so the view stays drawn transparent and doubled, though
		// its visibility is not changed.
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	public static void fadeOutAndHide(final View mask) {
		// A translucent black background is set first; after the 300 ms fade, HideOnAnimationEnd
		// sets the view to GONE.
		mask.setBackgroundColor(Color.parseColor("#CC000000"));
		Animation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(300);
		alpha.setRepeatCount(0);

		alpha.setAnimationListener(new HideOnAnimationEnd(mask));

		mask.startAnimation(alpha);
	}

	/**
	 * Blinks the view three times: each blink fades it out and back in over 600 ms; it ends fully
	 * shown.
	 */
	public static void blink(View view) {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(300);
		alpha.setRepeatMode(Animation.REVERSE);
		alpha.setRepeatCount(5);
		view.startAnimation(alpha);
	}
}
