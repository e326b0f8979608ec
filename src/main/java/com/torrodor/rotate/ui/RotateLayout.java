package com.torrodor.rotate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and turns it with the device: setOrientation(90) or 270 lays the child out with
 * width and height swapped and rotates it clockwise by that many degrees into this layout's box,
 * so its content stays upright for the user while the screen itself does not rotate.
 */
public class RotateLayout extends ViewGroup {
    private int orientation;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSideways() {
        return orientation == 90 || orientation == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int width;
        int height;
        if (isSideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            width = child.getMeasuredHeight();
            height = child.getMeasuredWidth();
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        int width = r - l;
        int height = b - t;
        if (isSideways()) {
            child.layout(0, 0, height, width);
        } else {
            child.layout(0, 0, width, height);
        }
        // Turned about its top-left corner, the child is moved back into this layout's box.
        child.setPivotX(0.0F);
        child.setPivotY(0.0F);
        child.setRotation(orientation);
        switch (orientation) {
            case 90:
                child.setTranslationX(width);
                child.setTranslationY(0.0F);
                break;
            case 180:
                child.setTranslationX(width);
                child.setTranslationY(height);
                break;
            case 270:
                child.setTranslationX(0.0F);
                child.setTranslationY(height);
                break;
            default:
                child.setTranslationX(0.0F);
                child.setTranslationY(0.0F);
        }
    }

    /**
     * Takes the rotation in degrees (0, 90, 180 or 270; others count as 0 after reducing them to
     * 0..359) and lays the child out again.
     */
    public void setOrientation(int orientation) {
        orientation = (orientation % 360 + 360) % 360;
        if (orientation % 90 != 0) {
            orientation = 0;
        }
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }
}
