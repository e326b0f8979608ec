/*
 * Draws a translucent band, fading from transparent at its top edge to a green tint at its bottom
 * edge, that moves down the view once every 1.5 seconds, at even speed and without end. The
 * animator runs from attach until detach or stopScan, and each frame onDraw places the band from
 * the animator's current fraction; nothing is drawn until setScanHeight gives a positive height.
 */
package com.galnovio.wonderfie.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A scanning band that sweeps from top to bottom over the view, again and again, until stopScan.
 */
public class ScanView extends View {
    private final Paint paint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private int scanHeight;

    public ScanView(Context context) {
        super(context);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ScanInvalidateListener(this));
    }

    public final void setScanHeight(int height) {
        this.scanHeight = height;
        invalidate();
    }

    public final void stopScan() {
        animator.cancel();
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The endless animation starts only once the view is in a window; the cancel on detach
        // stops it from repeating after the view is gone.
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // scanHeight starts at 0, so nothing is drawn before setScanHeight.
        if (scanHeight <= 0) {
            return;
        }
        // The band's bottom edge runs from the top of the view to its bottom.
        float bottom = (getHeight() + scanHeight) * (Float) animator.getAnimatedValue();
        float top = bottom - scanHeight;
        paint.setShader(new LinearGradient(0, top, 0, bottom, Color.TRANSPARENT, Color.argb(160, 103, 156, 0), Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), bottom, paint);
    }
}
