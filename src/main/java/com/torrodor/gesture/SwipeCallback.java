/*
 * Callback contract that SwipeGestureListener notifies for vertical swipes and long presses.
 */
package com.torrodor.gesture;

public interface SwipeCallback {
	void onSwipeUp();

	void onSwipeDown();
	
	void onLongPress();
}
