/*
 * Keeps a circle with a given centre and radius that one finger can drag or resize, optionally
 * framed by its bounding square with icon handles on two corners. onTouchEvent decides on press
 * which part was grabbed and keeps that choice in hitTarget for the following moves and the
 * release; draw and the getters read the resulting centre, radius and visibility. The centre
 * PointF is stored and mutated in place, so whoever passed it to the constructor or setCenter sees
 * every move, and getCenter hands back that same object.
 */
package com.galnovio.graphlibray.view.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DensityUtil;

/**
 * 可拖动的圆：拖动右下角图标改变圆的半径，拖动其余位置使整个圆平移，快速点击左上角图标隐藏圆
 */
final class MovableCircle {
    /**
     * Distinct tags for the part grabbed at press: CENTER_TARGET is the top-left icon, EDGE_TARGET
     * the bottom-right icon, and NONE_TARGET anywhere else.
     */
    private final int NONE_TARGET = 2015010902;
    private final int CENTER_TARGET = 2015010900;
    private final int EDGE_TARGET = 2015010901;
    private PointF lastTouch;
    private PointF center;
    private float radius;
    private Paint borderPaint;
    private Paint rectPaint;
    private Bitmap topLeftBitmap;
    /**
     * Half the side of each icon square, zero when that icon is null.
     */
    private float topLeftWidth;
    private float topLeftHeight;
    private Bitmap bottomRightBitmap;
    private float bottomRightWidth;
    private float bottomRightHeight;
    private int handleSize;
    private boolean showRect;
    private boolean visible = true;
    private int hitTarget = NONE_TARGET;
    private long touchDownTime;
    final DualHandleTool host;
    public MovableCircle(DualHandleTool host, float radius, PointF center) {
        this.host = host;
        lastTouch = new PointF();
        this.radius = radius;
        this.center = center;

        int borderWidth = DensityUtil.dpToPx(WFApp.getInstance(), 2.0f);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ff2d9d"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);

        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(borderWidth);
        rectPaint.setAntiAlias(true);

        handleSize = DensityUtil.dpToPx(WFApp.getInstance(), 25.0f);
    }

    /**
     * The bottom-right handle sits on the square's corner, radius times √2 from the centre, so the
     * finger's distance is divided by √2; a finger offset 30, 40 from the centre (distance 50)
     * gives a radius of about 35.36.
     */
    private void updateRadius(MotionEvent event) {
        final float x1 = event.getX();
        final float y1 = event.getY();
        final float x2 = center.x;
        final float y2 = center.y;
        float dx = x1 - x2;
        float dy = y1 - y2;
        radius = (float) Math.sqrt((dx * dx + dy * dy) / 2.0f);
    }

    /**
     * Moves by the delta since lastTouch rather than jumping to the finger, so grabbing off-centre
     * keeps the offset; this needs lastTouch set on press.
     */
    private void moveCenter(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        center.x += x - lastTouch.x;
        center.y += y - lastTouch.y;
        lastTouch.x = x;
        lastTouch.y = y;
    }

    public final void show() {
        visible = true;
    }

    public final void setRadius(float r) {
        radius = r;
    }

    /**
     * Each non-null icon gets a square of side handleSize centred on its corner; a null one gets
     * zero extents, which removes its hit area and shrinks isTouchInside to the bare square on
     * that side.
     */
    public final void setBitmaps(Bitmap topLeftIcon, Bitmap bottomRightIcon) {
        topLeftBitmap = topLeftIcon;
        bottomRightBitmap = bottomRightIcon;

        if (topLeftBitmap != null) {
            topLeftHeight = handleSize / 2.0f;
            topLeftWidth = handleSize / 2.0f;
        } else {
            topLeftHeight = topLeftWidth = 0.0f;
        }

        if (bottomRightBitmap != null) {
            bottomRightHeight = handleSize / 2.0f;
            bottomRightWidth = handleSize / 2.0f;
        } else {
            bottomRightHeight = bottomRightWidth = 0.0f;
        }
    }

    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        float rectLeft;
        float rectRight;
        float rectTop;
        float rectBottom;

        canvas.drawCircle(center.x, center.y, radius, borderPaint);

        // The icons are drawn only together with the square, though onTouchEvent tests their areas
        // regardless of showRect.
        if (showRect) {
            rectLeft = center.x - radius;
            rectTop = center.y - radius;
            rectRight = center.x + radius;
            rectBottom = center.y + radius;
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectPaint);

            if (topLeftBitmap != null) {
                rectLeft = center.x - radius - topLeftWidth;
                rectTop = center.y - radius - topLeftHeight;
                rectRight = center.x - radius + topLeftWidth;
                rectBottom = center.y - radius + topLeftHeight;
                canvas.drawBitmap(topLeftBitmap, null, new Rect((int) rectLeft, (int) rectTop, (int) rectRight, (int) rectBottom), null);
            }

            if (bottomRightBitmap != null) {
                rectLeft = center.x + radius - bottomRightWidth;
                rectTop = center.y + radius - bottomRightHeight;
                rectRight = center.x + radius + bottomRightWidth;
                rectBottom = center.y + radius + bottomRightHeight;
                canvas.drawBitmap(bottomRightBitmap, null, new Rect((int) rectLeft, (int) rectTop, (int) rectRight, (int) rectBottom), null);
            }
        }
    }

    public final void setCenter(PointF _center) {
        center = _center;
    }

    public final void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();

                float rectLeft;
                float rectRight;
                float rectTop;
                float rectBottom;

                // The do/while(false) lets break skip the bottom-right test once the top-left icon
                // is hit, so the top-left icon wins where the two overlap on a small circle.
                do {
                    if (topLeftBitmap != null) {
                        rectLeft = center.x - radius - topLeftWidth;
                        rectTop = center.y - radius - topLeftHeight;
                        rectRight = center.x - radius + topLeftWidth;
                        rectBottom = center.y - radius + topLeftHeight;

                        if (lastTouch.x >= rectLeft && lastTouch.x <= rectRight && lastTouch.y >= rectTop && lastTouch.y <= rectBottom) {
                            hitTarget = CENTER_TARGET;
                            break;
                        }
                    }

                    if (bottomRightBitmap != null) {
                        rectLeft = center.x + radius - bottomRightWidth;
                        rectTop = center.y + radius - bottomRightHeight;
                        rectRight = center.x + radius + bottomRightWidth;
                        rectBottom = center.y + radius + bottomRightHeight;

                        if (lastTouch.x >= rectLeft && lastTouch.x <= rectRight && lastTouch.y >= rectTop && lastTouch.y <= rectBottom) {
                            hitTarget = EDGE_TARGET;
                        } else {
                            hitTarget = NONE_TARGET;
                        }
                    } else {
                        hitTarget = NONE_TARGET;
                    }
                } while (false);

                // Only a top-left press is timed, for the tap-to-hide check on release.
                if (hitTarget == CENTER_TARGET) {
                    touchDownTime = System.currentTimeMillis();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Grabbing the top-left icon or the circle body both translate the circle; only
                // the bottom-right icon resizes it.
                if (hitTarget == CENTER_TARGET) {
                    moveCenter(event);
                } else if (hitTarget == EDGE_TARGET) {
                    updateRadius(event);
                } else {
                    moveCenter(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (hitTarget == CENTER_TARGET) {
                    long dt = System.currentTimeMillis() - touchDownTime;

                    // A top-left press released within 300 ms hides the circle; a longer hold ends
                    // as a normal drag.
                    if (dt < 300) {
                        visible = false;
                    } else {
                        moveCenter(event);
                    }
                } else if (hitTarget == EDGE_TARGET) {
                    updateRadius(event);
                } else {
                    moveCenter(event);
                }
                break;
            }
        }
    }

    public final void setShowRect(boolean show) {
        showRect = show;
    }

    public final boolean isRectShown() {
        // Reports false while hidden, whatever showRect says.
        return !visible ? false : showRect;
    }

    public final boolean isTouchInside(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // The box is the bounding square widened up and left by the top-left icon's half-size and
        // down and right by the bottom-right icon's; visibility and showRect aren't checked.
        final float rectLeft = center.x - radius - topLeftWidth;
        final float rectTop = center.y - radius - topLeftHeight;
        final float rectRight = center.x + radius + bottomRightWidth;
        final float rectBottom = center.y + radius + bottomRightHeight;
        return x >= rectLeft && x <= rectRight && y >= rectTop && y <= rectBottom;
    }

    public final float getRadius() {
        // A hidden circle reports zero radius, while the stored radius is kept for when show() is
        // called.
        return !visible ? 0.0f : radius;
    }

    public final PointF getCenter() {
        return center;
    }
}
