package com.torrodor.camera.capture;

import android.graphics.Paint;

/**
 * The paint the face overlays draw their face boxes with.
 */
public final class PaintFactory {

    /**
     * An anti-aliased paint that strokes the outline of a shape in the given colour.
     */
    public static Paint create(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0F);
        return paint;
    }
}
