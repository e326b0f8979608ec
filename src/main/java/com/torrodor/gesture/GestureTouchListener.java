/*
 * Passes every touch event a view receives straight to a GestureDetector and returns whether the
 * detector consumed it, so the detector's listener drives that view's touch handling.
 */
package com.torrodor.gesture;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to a {@link GestureDetector}.
 */
public final class GestureTouchListener implements View.OnTouchListener {
	private GestureDetector detector;

	public GestureTouchListener(GestureDetector detector) {
		this.detector = detector;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
