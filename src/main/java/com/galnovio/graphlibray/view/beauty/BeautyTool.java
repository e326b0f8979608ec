/*
 * Abstract base for touch tools drawn over an image: it holds the view size, tool radius, image
 * bounds and the last touch point. drawFrame picks what a subclass draws from the preview flag,
 * while subclasses flip idle in onTouch.
 */
package com.galnovio.graphlibray.view.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Map;

public abstract class BeautyTool {
    protected ResultListener listener;
    protected int width;
    protected int height;
    protected int radius;
    protected Rect bounds;
    /**
     * Starts true so active drawing stays hidden until a touch begins.
     */
    protected boolean idle = true;
    protected boolean previewMode = false;
    protected PointF touchPoint = new PointF();

    public BeautyTool(int w, int h, int r, Rect b) {
        this.width = w;
        this.height = h;
        this.radius = r;
        this.bounds = b;
    }

    public Map<String, Object> getParams() {
        return null;
    }

    public void setPreviewMode(boolean mode) {
        this.previewMode = mode;
    }

    public final void setRadius(int r) {
        this.radius = r;
    }

    public abstract void drawIdle(Canvas canvas);
    public abstract void drawActive(Canvas canvas);
    public abstract void drawMagnifier(Canvas canvas, Bitmap target);

    public abstract void onTouch(MotionEvent event);

    public void reset() {

    }

    /**
     * Preview shows only the idle marker; otherwise the magnifier is drawn after the active
     * marker, so it paints on top.
     */
    public void drawFrame(Canvas canvas, Bitmap target) {
        if (previewMode) {
            drawIdle(canvas);
        } else {
            drawActive(canvas);
            drawMagnifier(canvas, target);
        }
    }

    public final void setListener(ResultListener l) {
        listener = l;
    }

    public final void setIdle() {
        idle = true;
    }
}
