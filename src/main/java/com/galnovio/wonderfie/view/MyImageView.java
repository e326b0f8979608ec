package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used as an image button: while it is clickable and held, it shows a pressed look.
 */
public class MyImageView extends ImageView {

    /** Corner radii in px, two per corner as Path.addRoundRect takes them; null draws square. */
    private float[] cornerRadii;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private OnSizeChangedListener sizeListener;

    public MyImageView(Context context) {
        super(context);
        setOnTouchListener(new ImageTouchListener(this));
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ImageTouchListener(this));
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(new ImageTouchListener(this));
    }

    /**
     * Keeps the drawn image within size by size px, its aspect kept.
     */
    public void setImageSize(int size) {
        setAdjustViewBounds(true);
        setMaxWidth(size);
        setMaxHeight(size);
    }

    /**
     * Rounds the corners of what the view draws: top-left, top-right, bottom-right, bottom-left.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }

    /**
     * Reports the view's size to the listener now, when the view is already laid out, and on every
     * later size change; null stops the reports.
     */
    public final void setOnScaleChanged(OnSizeChangedListener listener) {
        this.sizeListener = listener;
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            listener.onSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadii != null) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
