/*
 * Builds one pen stroke in a single Path. touchDown starts a subpath, touchMove adds smoothed
 * segments, touchUp ends with a straight line, and draw paints the whole path. When an UndoTracker
 * is set, the path is pushed at each down and up, so undo can return it, through setPath, to the
 * start or end of a gesture.
 */
package com.galnovio.graphlibray.view.brush.stroke;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.galnovio.graphlibray.view.brush.base.UndoTracker;
import com.galnovio.graphlibray.view.brush.base.UndoableStroke;

/**
 * A round pen of one colour and width; its path keeps the whole stroke, smoothed with quadratic
 * curves through the midpoints of the touches.
 */
public final class PenStroke implements UndoableStroke {

	private final Paint paint;
	private Path path = new Path();
	private UndoTracker undoTracker;
	private float lastX;
	private float lastY;
	private boolean hasPath = false;

	public PenStroke(int size, int color, Paint.Style style) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(size);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public Paint getPaint() {
		return paint;
	}

	@Override
	public void setUndoTracker(UndoTracker tracker) {
		undoTracker = tracker;
	}

	/**
	 * Replaces the path object itself. Later touches extend the new path, and draw paints it.
	 */
	@Override
	public void setPath(Path path) {
		this.path = path;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void touchDown(float x, float y) {
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		if (undoTracker != null) {
			undoTracker.push(path);
		}
	}

	/**
	 * The control point is the previous touch, and the end point is the midpoint to the new touch.
	 * For example, from (0,0) a move to (10,20) adds a curve ending at (5,10). The last
	 * half-segment is closed by touchUp's lineTo.
	 */
	@Override
	public void touchMove(float x, float y) {
		path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
		lastX = x;
		lastY = y;
		// Set only here and never cleared, so a bare tap leaves hasPath false.
		hasPath = true;
	}

	@Override
	public void touchUp(float x, float y) {
		path.lineTo(x, y);
		if (undoTracker != null) {
			undoTracker.push(path);
		}
	}

	@Override
	public boolean hasPath() {
		return hasPath;
	}
}
