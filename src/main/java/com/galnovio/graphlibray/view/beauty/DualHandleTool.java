/*
 * Manages the two draggable circles of breast mode, placed side by side at the center, with one
 * circle selected (its rect shown) at a time. A down event picks which circle owns the gesture,
 * and later events go to the selected circle. getParams exports both centers and radii in view
 * coordinates, which BreastTask maps to image pixels. previewMode hides both circles, and any
 * touch clears it.
 */
package com.galnovio.graphlibray.view.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.HashMap;
import java.util.Map;

/**
 * 美化工具类，管理两个可拖动的圆圈，判断用户点击位置，以用于更改位置
 *
 */
public final class DualHandleTool extends BeautyTool {

    /**
     * Each circle is created once and then moved and resized by later layouts.
     */
    private MovableCircle firstHandle;
    private MovableCircle secondHandle;
    /**
     * Decoded once and shared by both circles.
     */
    private Bitmap closeIcon, zoomIcon;

    public DualHandleTool(int viewWidth, int viewHeight, int radius, Rect rect) {
        super(viewWidth, viewHeight, radius, rect);
        layoutHandles();
    }

    /**
     * Places both circles at their start positions. The radius is a tenth of the shorter side of
     * bounds, and the centers sit at height/2 and at width/2 minus or plus two radii. For example,
     * bounds of 1080x540 and a width of 1080 give radius 54 and centers at x 432 and 648. The
     * first circle ends up selected.
     */
    private void layoutHandles() {
        // Icons are decoded at the top activity's screen size only when missing, so reset does not
        // decode them again.
        if (closeIcon == null || zoomIcon == null) {
            WFApp app = WFApp.getInstance();
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            ImageDisplayer imageDisplayer = new ImageDisplayer();
            ImageSize imageSize = new ImageSize(DeviceUtils.getScreenWidth(activity), DeviceUtils.getScreenHeight(activity));
            if (closeIcon == null) {
                closeIcon = imageDisplayer.decodeBitmapWithOptions(app.getDrawableResourceId("basic_ic_border_close"), imageSize);
            }
            if (zoomIcon == null) {
                zoomIcon = imageDisplayer.decodeBitmapWithOptions(app.getDrawableResourceId("basic_ic_border_zoom"), imageSize);
            }
        }
        float radius = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
        radius /= 10F;
        float cy = height / 2F;
        float cx = width / 2F - 2 * radius;
        if (firstHandle == null) {
            firstHandle = new MovableCircle(this, radius, new PointF(cx, cy));
            firstHandle.setBitmaps(closeIcon, zoomIcon);
        } else {
            firstHandle.setRadius(radius);
            firstHandle.setCenter(new PointF(cx, cy));
        }
        firstHandle.show();
        firstHandle.setShowRect(true);

        cx = width / 2F + 2 * radius;
        if (secondHandle == null) {
            secondHandle = new MovableCircle(this, radius, new PointF(cx, cy));
            secondHandle.setBitmaps(closeIcon, zoomIcon);
        } else {
            secondHandle.setRadius(radius);
            secondHandle.setCenter(new PointF(cx, cy));
        }
        secondHandle.show();
        secondHandle.setShowRect(false);
    }

    @Override
    public final void onTouch(MotionEvent ev) {
        // Any touch leaves preview and brings the circles back.
        previewMode = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The selected circle is tested first, so where the two circles overlap, the
                // current selection keeps the touch.
                MovableCircle originalFirstCircle = secondHandle.isRectShown() ? secondHandle : firstHandle;
                MovableCircle originalSecondCircle = originalFirstCircle == firstHandle ? secondHandle : firstHandle;
                if (originalFirstCircle.isTouchInside(ev)) {
                    //  This down event happened inside of first circle
                    originalFirstCircle.setShowRect(true);
                    originalSecondCircle.setShowRect(false);
                } else if (originalSecondCircle.isTouchInside(ev)) {
                    //  This down event happened inside of second circle
                    originalFirstCircle.setShowRect(false);
                    originalSecondCircle.setShowRect(true);
                } else {
                    //  This down event happened outside of each circle
                    originalFirstCircle.setShowRect(false);
                    originalSecondCircle.setShowRect(false);
                }
                // The down event goes to the newly selected circle; a down outside both circles
                // selects neither, and the rest of that gesture is dropped.
                if (firstHandle.isRectShown()) {
                    firstHandle.onTouchEvent(ev);
                } else if (secondHandle.isRectShown()) {
                    secondHandle.onTouchEvent(ev);
                }
                break;
            // ev.getAction is unmasked here, so moves, ups and second-finger events all land in
            // this branch.
            default:
                if (firstHandle.isRectShown()) {
                    firstHandle.onTouchEvent(ev);
                } else if (secondHandle.isRectShown()) {
                    secondHandle.onTouchEvent(ev);
                }
        }
    }

    @Override
    public final void setPreviewMode(boolean enabled) {
        // Hides both circles until the next touch.
        previewMode = true;
    }

    @Override
    public final void reset() {
        layoutHandles();
        previewMode = false;
    }

    @Override
    public final void drawFrame(Canvas canvas, Bitmap bitmap) {
        if (!previewMode) {
            // The unselected circle is drawn first, so the selected one and its rect appear on
            // top.
            MovableCircle originalFirstCircle = secondHandle.isRectShown() ? secondHandle : firstHandle;
            MovableCircle originalSecondCircle = originalFirstCircle == firstHandle ? secondHandle : firstHandle;
            originalSecondCircle.draw(canvas);
            originalFirstCircle.draw(canvas);
        }
    }

    /**
     * This tool draws only in drawFrame; the idle, active and magnifier hooks draw nothing.
     */
    @Override
    public final void drawIdle(Canvas canvas) {
    }

    @Override
    public final void drawActive(Canvas canvas) {
    }

    @Override
    public final void drawMagnifier(Canvas canvas, Bitmap bitmap) {
    }

    @Override
    public final Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();

        PointF center1 = firstHandle.getCenter();
        float radius1 = firstHandle.getRadius();
        params.put("bx1", center1.x);
        params.put("by1", center1.y);
        params.put("r1", radius1);

        PointF center2 = secondHandle.getCenter();
        float radius2 = secondHandle.getRadius();
        params.put("bx2", center2.x);
        params.put("by2", center2.y);
        params.put("r2", radius2);
        return params;
    }
}
