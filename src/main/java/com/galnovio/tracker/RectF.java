package com.galnovio.tracker;

/**
 * The box KCFTracker follows, in frame pixels: top-left corner, width and height. Was a native
 * rectangle; the values now live here.
 */
public class RectF {
    private float x;
    private float y;
    private float width;
    private float height;

    public RectF() {
    }

    public final void setX(float x) {
        this.x = x;
    }
    public final void setY(float y) {
        this.y = y;
    }
    public final void setWidth(float width) {
        this.width = width;
    }
    public final void setHeight(float height) {
        this.height = height;
    }

    public final float getX() {
        return x;
    }
    public final float getY() {
        return y;
    }
    public final float getWidth() {
        return width;
    }
    public final float getHeight() {
        return height;
    }
}
