/*
 * Closes the article detail activity on a quick tap. ACTION_DOWN records the time and position,
 * and ACTION_UP finishes the activity only if it comes within 100 ms with almost no movement. The
 * touch is never consumed.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;
import android.view.View;

// 轻触即退出页面
final class ArticleDetailTouchListener implements View.OnTouchListener {
	
	final ArticleDetailActivity activity;

	/**
	 * Time of the last ACTION_DOWN, compared against the ACTION_UP time.
	 */
	private long downTime;
	
	private float downX;
	private float downY;
	
	ArticleDetailTouchListener(ArticleDetailActivity act) {
		activity = act;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	        	downTime = System.currentTimeMillis();
	        	downX = event.getX();
	        	downY = event.getY();
	        } break;
			case MotionEvent.ACTION_UP: {
				// Example: a down at 1000 ms and an up at 1080 ms gives 80, which is under 100 and
				// counts as a tap; an up at 1100 ms does not.
				if (System.currentTimeMillis() - downTime < 100L) {
					float moveX = Math.abs(downX - event.getX());
					float moveY = Math.abs(downY - event.getY());
					// Movement under 0.05 pixel on both axes counts as no movement.
					if (moveX < 0.05 && moveY < 0.05) {
						activity.finish();
					}
				}
			} break;
		}
		return false;
	}
	
}
