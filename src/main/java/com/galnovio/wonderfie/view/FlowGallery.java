/*
 * Gallery drawn in a cover-flow style: each child except the selected one is rotated about its
 * vertical centre line and shifted in depth by how far its centre sits from the gallery's centre.
 * A fling moves by one item instead of scrolling freely, and exceptions from touch handling are
 * printed and swallowed.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class FlowGallery extends Gallery{

	/**
	 * Horizontal centre of the content area, set in onSizeChanged.
	 */
	private int centerX;

	private Camera camera = new Camera();
	private int maxAngle = 45;
	private int depth = -120;


	public FlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected boolean drawChild(Canvas canvas, View child, long duration) {
		if(getSelectedView() != child){
			int saveCount = canvas.save();
			Matrix matrix = new Matrix();
			camera.save();
			camera.translate(0.0F, 0.0F, -depth);
			int left = child.getLeft();
			int childWidth = child.getWidth() >> 1;
			int x = left+childWidth;
			int y = child.getHeight()>>1;
			// Angle grows with distance from centre in child widths: one full width left of centre
			// gives +45, half a width gives 22.
			int rotateY = (int)(((float)(centerX - x)/child.getMeasuredWidth())*maxAngle);
			// Beyond one child width the angle is clamped to plus or minus maxAngle.
			if(Math.abs(rotateY) > maxAngle)rotateY = rotateY<0?-maxAngle:maxAngle;
			int z = Math.abs(rotateY);
			// Adds depth + 1.5 times the angle to the earlier +120, giving a net z of 1.5 times
			// the angle, e.g. 33 at 22 degrees, while a clamped child keeps 120.
			if(z < maxAngle)camera.translate(0.0F, 0.0F, (float)(depth+z*1.5));
			camera.rotateY(rotateY);
			camera.getMatrix(matrix);
			// Shifting before and after makes the rotation pivot on the child's centre instead of
			// the canvas origin.
			matrix.preTranslate(-x, -y);
			matrix.postTranslate(x, y);
			camera.restore();
			canvas.concat(matrix);
			boolean flag1 = super.drawChild(canvas, child, duration);
			canvas.restoreToCount(saveCount);
			return flag1;
		}else{
			return super.drawChild(canvas, child, duration);

		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward fling sends DPAD_LEFT, stepping to the previous item; velocity is ignored,
		// so each fling moves one item.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	protected void onSizeChanged(int width, int height, int ow, int oh) {
		// Left padding plus half the inner width, e.g. width 720 with 20 padding each side gives
		// 340 + 20 = 360.
		centerX = getWidth()-getPaddingLeft()-getPaddingRight();
		centerX = centerX/2+getPaddingLeft();
		super.onSizeChanged(width, height, ow, oh);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
