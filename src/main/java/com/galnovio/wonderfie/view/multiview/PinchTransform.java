package com.galnovio.wonderfie.view.multiview;

/**
 * Where a two-finger gesture puts a widget: its centre, its scale (uniform and per axis) and its
 * angle in radians.
 */
public class PinchTransform {
    private float x;
    private float y;
    private float scale = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float angle;

    final void set(float x, float y, float scale, float scaleX, float scaleY, float angle) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getScale() {
        return scale;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final float getAngle() {
        return angle;
    }
}
