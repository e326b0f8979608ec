/*
 * Turns detector gestures into SwipeCallback calls: vertical flings past the thresholds become
 * swipe up or swipe down, long presses are forwarded, and nothing is called while no callback is
 * set.
 */
package com.torrodor.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private SwipeCallback callback;

	public final void setCallback(SwipeCallback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Screen y grows downward, so diffY is positive when the finger moved up; e.g. y 800 to
		// 600 with velocityY -1500 gives diffY 200 and a swipe up.
		float diffY = e1.getY() - e2.getY();
		if (diffY > 100 && velocityY < -200) {
			if (callback != null)
				callback.onSwipeUp();
		} else if (diffY < -100 && velocityY > 200) {
			if (callback != null)
				callback.onSwipeDown();
		}
		// The fling is reported as consumed even when neither threshold matched.
		return true;
	}
	
	@Override
	public final void onLongPress(MotionEvent e) {
		if (callback != null)
			callback.onLongPress();
	}
}
