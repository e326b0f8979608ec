/*
 * Shows a photo in a slot that one finger drags and two fingers zoom, posting every change onto
 * one matrix that the view draws through. setMatrix or resetImage set that matrix, touch gestures
 * post onto it, and onDraw clips the result to the slot bounds when these are set. Any drag, or
 * any zoom after the second finger's first move, sets the changed flag, which resetImage, reset
 * and clearChanged clear.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Photo in a page slot: one finger moves it, two fingers zoom it about their midpoint. The image
 * is drawn through its matrix, clipped to the slot bounds when set. isChanged tells whether the
 * user moved or zoomed it since the last clearChanged.
 */
public class TouchImageView extends ImageView {
    /**
     * Own matrix that all gestures post onto; each change is handed to setImageMatrix to take
     * effect.
     */
    private final Matrix matrix = new Matrix();
    private GestureDetector gestureDetector;
    private Rect bounds;
    private int index;
    private boolean changed;
    private float lastX, lastY;
    private float lastDistance;

    public TouchImageView(Context context) {
        super(context);
        // The image matrix is only applied with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public final void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public final void setMatrix(Matrix m) {
        // Copies the values, so later gestures post onto this view's matrix and leave the caller's
        // untouched.
        matrix.set(m);
        setImageMatrix(matrix);
    }

    /** Slot area, in this view's coordinates, that the image is drawn in. */
    public final void setBounds(Rect rect) {
        this.bounds = rect;
        invalidate();
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final boolean isChanged() {
        return changed;
    }

    public final void clearChanged() {
        changed = false;
    }

    /** Forgets the matrix, bounds, index and changes, ready for other saved values. */
    public final void reset() {
        matrix.reset();
        setImageMatrix(matrix);
        bounds = null;
        index = 0;
        changed = false;
    }

    /** Fits the image back into the view, covering it and centred. */
    public final void resetImage() {
        Drawable d = getDrawable();
        matrix.reset();
        // With no drawable, a zero intrinsic size or a view not yet laid out, the matrix stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // The larger ratio makes the image cover the view: view 400x300, image 800x400 gives
            // ratios 0.5 and 0.75, so scale 0.75, image 600x300, shifted by (-100, 0).
            float scale = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
        changed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bounds != null) {
            canvas.save();
            // Keeps a moved or zoomed image from drawing outside its slot.
            canvas.clipRect(bounds);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector sees each event first, but this view still handles and consumes the
            // event itself.
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Keeps the parent from taking the gesture over until ACTION_UP or ACTION_CANCEL
                // releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting distance, so the first two-finger move scales relative to it.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left is the one that keeps dragging.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                // Restarting the drag from the remaining finger stops the image from jumping on
                // the next move.
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0) {
                        // Fingers going from 100 to 120 pixels apart give s = 1.2, a 20% zoom
                        // about their midpoint.
                        float s = d / lastDistance;
                        matrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        changed = true;
                    }
                    lastDistance = d;
                } else {
                    // Moves the image by how far the first finger went since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    changed = true;
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
