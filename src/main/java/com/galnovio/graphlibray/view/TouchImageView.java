/*
 * Custom view that shows one bitmap and lets the user drag it with one finger or scale and rotate
 * it with two. The bitmap is decoded from imagePath in onSizeChanged, once the view size is known.
 * imageMatrix is built lazily on the first draw to fit the bitmap into the centred two thirds of
 * the view. When a gesture starts, touch handling copies imageMatrix into savedMatrix, and each
 * move rebuilds the matrix from that copy using the total change since the start, so moves do not
 * add up rounding error. touchMode records whether no finger, one finger or two fingers drive the
 * current gesture.
 */
package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.wonderfie.util.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 手工触屏图片查看
 */
public class TouchImageView extends View {

    private Paint paint;
    Bitmap bitmap;

    /**
     * Maps bitmap coordinates to view coordinates; stays null until the first draw with a bitmap.
     */
    Matrix imageMatrix;
    boolean dragging = false; // dragging
    /**
     * Touch-down position; a drag translates by the offset of the current point from here.
     */
    float startX = 0;
    float startY = 0;
    PointF startPoint = new PointF();
    /**
     * Fixed when the second finger goes down and not updated while the fingers move.
     */
    PointF midPoint = new PointF(); //缩放或者旋转的支点

    private GestureDetector gestureDetector;

    /**
     * Must be set before the view gets its size, since the bitmap is decoded only in
     * onSizeChanged.
     */
    String imagePath;
    private ImageDisplayer bitmapLoader;
    private int viewWidth;
    private int viewHeight;

    /**
     * Spacing and angle of the two fingers when the second one went down; the pinch scale is the
     * current spacing divided by startDistance.
     */
    float startDistance = 1;
    float startAngle = 0;
    /**
     * Scratch matrix, reset from savedMatrix on every move and then copied into imageMatrix.
     */
    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int touchMode = 0; // 0: none. 1: single. 2: multiple.

    private float fitScale;
    /**
     * When true, onTouchEvent returns false for every event without looking at it.
     */
    private boolean touchDisabled;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Distance between pointers 0 and 1, so the event needs at least two pointers. Points (0,0)
     * and (3,4) give 5.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    /**
     * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0. Pointer 0
     * directly below pointer 1 gives 90, because screen y grows downward.
     */
    private static float getFingerAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float[] matrixValues = new float[9];


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Turns on antialiasing and bitmap filtering for the whole canvas, so a scaled or
            // rotated bitmap is drawn smoothly.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.save();
            // Built only on the first draw; later size changes keep this matrix together with any
            // transform the user applied.
            if (imageMatrix == null) {
                // fit the bitmap into the centred two thirds of the view
                imageMatrix = new Matrix();
                int w = viewWidth * 2 / 3;
                int h = viewHeight * 2 / 3;

                // The smaller axis scale is kept so the whole bitmap fits. A 900x1500 view gives a
                // 600x1000 box, and a 1200x800 bitmap takes min(0.5, 1.25) = 0.5 and is drawn
                // 600x400.
                fitScale = (float) w / bitmap.getWidth();

                float scale2 = (float) h / bitmap.getHeight();
                if (scale2 < fitScale) {
                    fitScale = scale2;
                }
                imageMatrix.setScale(fitScale, fitScale);

                // Each offset centres the scaled bitmap inside the centred box: in the example, tx
                // = 150 + 0 = 150 and ty = 250 + 300 = 550, which centres the 400 px height at
                // 750.
                float tx = (viewWidth - w) / 2 + (w - bitmap.getWidth() * fitScale) / 2;
                float ty = (viewHeight - h) / 2 + (h - bitmap.getHeight() * fitScale) / 2;
                imageMatrix.postTranslate(tx, ty);
            }
            canvas.drawBitmap(bitmap, imageMatrix, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Decodes only when no bitmap is loaded and a path is set, passing the view size as the
        // target; a resize with a bitmap present keeps that bitmap.
        if (getWidth() > 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (bitmap == null && viewWidth > 0 && !TextUtils.isEmpty(imagePath)) {
                if (bitmapLoader == null) {
                    bitmapLoader = new ImageDisplayer(Bitmap.Config.ARGB_8888);
                }
                bitmap = bitmapLoader.decodeBitmapWithOptions(imagePath, new ImageSize(viewWidth, viewHeight));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this view. With no bitmap, or
        // when handling throws, the method returns false and the exception is logged.
        boolean consume = true;
        if (bitmap != null) {
            try {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                // ACTION_MASK strips the pointer index, so the second finger's down and up events
                // match the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts from a copy of the current matrix.
                        touchMode = 1;
                        startX = event.getX();
                        startY = event.getY();
                        savedMatrix.set(imageMatrix);
                        break;
                    // Lifting any finger ends the gesture, so after a pinch the remaining finger
                    // does not drag until it is lifted and put down again.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        break;
                    // A second finger restarts the gesture from the current matrix as a pinch,
                    // recording the spacing, angle and midpoint of pointers 0 and 1.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchMode = 2;
                        startDistance = getFingerSpacing(event);
                        startAngle = getFingerAngle(event);
                        savedMatrix.set(imageMatrix);
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            currentMatrix.set(savedMatrix);
                            float diffX = event.getX() - startX;
                            float diffY = event.getY() - startY;
                            currentMatrix.postTranslate(diffX, diffY);
                            imageMatrix.set(currentMatrix);
                            invalidate();
                        } else if (touchMode == 2) {
                            currentMatrix.set(savedMatrix);
                            // Fingers 200 px apart at the start and 300 px apart now, turned 15
                            // degrees, give a scale of 1.5 and a rotation of 15 degrees, both
                            // about midPoint.
                            float rotation = getFingerAngle(event) - startAngle;
                            float scale = getFingerSpacing(event) / startDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            currentMatrix.postRotate(rotation, midPoint.x, midPoint.y);
                            imageMatrix.set(currentMatrix);
                            invalidate();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                consume = false;
            }
        } else {
            consume = false;
        }

        return consume;
    }
}
