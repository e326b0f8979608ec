/*
 * Draws a round progress indicator as a filled pie: a background disc, a foreground wedge that
 * sweeps progress/maxValue of a full turn starting at the top, and an outline ring on top of both.
 * The three Paint objects are built once at construction, and the setters change their colours in
 * place. Only setProgress calls invalidate; the colour setters and resetMaxValue take effect on
 * the next draw. animateProgress runs a 500 ms ValueAnimator from the current progress and gives
 * each update to a ProgressAnimatorListener bound to this view.
 */
package com.galnovio.graphlibray.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovio.wonderfie.util.DensityUtil;

public class CircleProgressBar extends View {
	private Paint foregroundPaint; // Paint对象--前景（进度）
	private Paint backgroundPaint; // Paint对象--背景（除进度外）
	private Paint strokePaint; // 边框
	private int strokeWidth;
	private int maxValue = 360; // 进度的最大值 ( 进度范围：0 ~ maxValue )
	private int progress = 0; // 当前进度

	private int foregroundColor = Color.RED; // 前景（表示进度）颜色
	private int backgroundColor = Color.GREEN; // 背景颜色（除去进度外）
	private int strokeColor = Color.YELLOW;

	public CircleProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		foregroundPaint = new Paint();
		foregroundPaint.setColor(foregroundColor);
		foregroundPaint.setAntiAlias(true); // 设置画笔抗锯齿（凹凸不平）
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true); // 设置画笔抗锯齿（凹凸不平）
		strokePaint = new Paint();
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Ring width is 1.5 dp converted to pixels and kept as an int, so onDraw can inset the
		// outline by half of it.
		strokeWidth = DensityUtil.dipToPx(getContext(), 1.5f);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setAntiAlias(true); // 设置画笔抗锯齿（凹凸不平）
	}

	/**
	 * Switches the scale from 360 to percent, so progress 25 becomes a quarter turn. Nothing is
	 * redrawn until the next invalidate.
	 */
	public final void resetMaxValue() {
		maxValue = 100;
	}

	// 设置前景（代表进度的颜色）
	public final void setForegroundColor(int color) {
		foregroundColor = color;
		foregroundPaint.setColor(foregroundColor);
	}

	public final void setStrokeColor(int color) {
		strokeColor = color;
		strokePaint.setColor(strokeColor);
	}

	// 设置环形进度条的进度
	public final void setProgress(int progress) {
		// No clamping: a value above maxValue gives a sweep over 360 degrees, and zero or below
		// draws nothing.
		this.progress = progress;
		invalidate();
	}

	public final void animateProgress(int toValue) {
		// Starts from the current progress, so calling again mid-animation continues from the last
		// value set.
		ValueAnimator va = ValueAnimator.ofInt(progress, toValue);
		va.setDuration(500);
		ProgressAnimatorListener anim = new ProgressAnimatorListener(this);
		va.addUpdateListener(anim);
		va.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The float cast comes before the division. For example, progress 90 with maxValue 360
		// gives 90 degrees, and after resetMaxValue progress 25 also gives 90.
		float angle = (float) progress / maxValue * 360;
		// At zero progress even the background disc and the outline are skipped, so the view shows
		// nothing.
		if (angle > 0) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// The radius is the smaller half-side, so the circle fits a non-square view. For
			// example, 200x100 gives r = 50.
			float r = cx > cy ? cy : cx;
			RectF r1 = new RectF(cx - r + 1, cy - r + 1, cx + r - 1, cy + r - 1);
			canvas.drawCircle(cx, cy, r - 1, backgroundPaint);
			// 270 degrees is the top of the circle. With useCenter true the arc is filled as a
			// wedge back to the centre, sweeping clockwise.
			canvas.drawArc(r1, 270f, angle, true, foregroundPaint);
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the whole ring inside the view.
			canvas.drawCircle(cx, cy, r - strokeWidth / 2f, strokePaint);
		}
	}

	// 设置背景颜色
	@Override
	public void setBackgroundColor(int color) {
		// Overrides the View method, so the view's own background stays unchanged and only the
		// disc paint changes. No redraw is requested.
		backgroundColor = color;
		backgroundPaint.setColor(backgroundColor);
	}
}
