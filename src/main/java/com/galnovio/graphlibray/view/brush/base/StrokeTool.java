package com.galnovio.graphlibray.view.brush.base;

import android.graphics.Canvas;

/**
 * A brush that follows a finger: down, moves, up, then draws what it made.
 */
public interface StrokeTool {
	void draw(Canvas canvas);

	void touchDown(float x, float y);

	void touchMove(float x, float y);

	void touchUp(float x, float y);

	/**
	 * True once the finger moved far enough to make a stroke.
	 */
	boolean hasPath();
}
