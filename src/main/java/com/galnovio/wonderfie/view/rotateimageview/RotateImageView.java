/*
 * Draws its drawable turned about the centre of the padded content area and eases it toward a
 * target angle at a fixed speed. rotateTo records the start angle, start and end times and
 * direction in shared fields. onDraw then works out the current angle from the elapsed time and
 * calls invalidate until the end time passes. Both constructors attach a TouchFeedbackListener for
 * press tinting.
 */
package com.galnovio.wonderfie.view.rotateimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 可旋转的ImageView，可点击时按下会有触控反馈
 * 
 */
public class RotateImageView extends TwoStateImageView {

	// 功能：图片旋转到目标角度，用动画控制时间
	// 直接通过rotateTo接口改变角度，animating表示是否要采用动画
	private int currentAngle = 0; // 当前角度
	/**
	 * Angles are kept in 0..359 degrees; rotateTo normalises its input to that range.
	 */
	private int startAngle = 0; // 动画开始时角度
	private int targetAngle = 0; // 动画结束时角度
	private static final int ROTATE_SPEED = 270; // 旋转速度
	/**
	 * True means the angle grows over time; false means it shrinks.
	 */
	private boolean clockwise = false; // 旋转方向
	private boolean animating = true; // 是否有动画
	private long animStartTime = 0; // 动画开始时间
	private long animEndTime = 0; // 动画结束时间

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable d = getDrawable();

		if (d != null) {
			
			Rect bounds = d.getBounds();
			int drawableW = bounds.right - bounds.left;
			int drawableH = bounds.bottom - bounds.top;

			// A drawable with zero width or height draws nothing and leaves the animation state
			// unchanged.
			if (drawableW == 0 || drawableH == 0)
				return;

			if (currentAngle != targetAngle) {
				long now = AnimationUtils.currentAnimationTimeMillis();
				if (now < animEndTime) {
					int duration = (int) (now - animStartTime);
					duration = clockwise ? duration : -duration;
					int angle = startAngle + duration * ROTATE_SPEED / 1000;
					currentAngle = angle >= 0 ? angle % 360 : angle % 360 + 360;
					// Asks for another frame, so the animation continues until animEndTime.
					invalidate();
				} else {
					// Once time is up it snaps to the exact target, which removes rounding drift
					// from the integer steps.
					currentAngle = targetAngle;
				}
			}

			// 控件的宽高
			int pleft = getPaddingLeft();
			int ptop = getPaddingTop();
			int pright = getPaddingRight();
			int pbottom = getPaddingBottom();
			int viewW = getWidth() - pleft - pright;
			int viewH = getHeight() - ptop - pbottom;

			int saveCount = canvas.getSaveCount();
			// Shrinks the drawable only, never enlarges it, and only with FIT_CENTER when it is
			// bigger than the content area.
			boolean scale = getScaleType() == ImageView.ScaleType.FIT_CENTER
					&& (viewW < drawableW || viewH < drawableH);
			if (scale) {
				float scaleRatio = Math.min((float) viewW / (float) drawableW,
						(float) viewH / (float) drawableH);
				canvas.scale(scaleRatio, scaleRatio, (float) viewW / 2, (float) viewH / 2);
			}
			canvas.translate(pleft + viewW / 2, ptop + viewH / 2);
			canvas.rotate(-currentAngle);
			// Shifts back by half the drawable size so the drawable's centre, not its corner, sits
			// on the pivot.
			canvas.translate(-drawableW / 2, -drawableH / 2);
			d.draw(canvas);
			canvas.restoreToCount(saveCount);
			
		}
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchListener();
	}

	public RotateImageView(Context context) {
		super(context);
		setupTouchListener();
	}

	private void setupTouchListener() {
		setOnTouchListener(new TouchFeedbackListener(this));
	}

	/**
	 * 给图片设置颜色滤镜（没有图片时不处理）
	 */
	void setDrawableColorFilter(int color, PorterDuff.Mode mode) {
		if (getDrawable() != null) {
			getDrawable().setColorFilter(color, mode);
		}
	}

	/**
	 * 旋转到angle指定的角度
	 * 
	 * @param angle
	 *            目标角度
	 */
	public final void rotateTo(int angle) {
		
		animating = true;
		// -90 becomes 270, and 450 becomes 90.
		angle = (angle >= 0 ? angle % 360 : angle % 360 + 360);
		// An unchanged target does not restart the timing.
		if (angle == targetAngle)
			return;
		targetAngle = angle;
		if (animating) {
			startAngle = currentAngle;
			animStartTime = AnimationUtils.currentAnimationTimeMillis();
			int duration = targetAngle - currentAngle;
			if (duration < 0)
				duration += 360; // 调整到 0~360 之间
			if (duration > 180)
				duration -= 360; // 调整duration以使图片总是朝着最近的方向旋转
			clockwise = (duration >= 0);
			animEndTime = animStartTime + Math.abs(duration) * 1000 / ROTATE_SPEED;
		} else {
			currentAngle = targetAngle;
		}
		invalidate();
		
	}

}
