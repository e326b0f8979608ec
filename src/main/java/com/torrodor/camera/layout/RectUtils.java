/*
 * Assigns all four edges of an existing RectF in place, so callers can reuse one object instead of
 * allocating a new one.
 */
package com.torrodor.camera.layout;

import android.graphics.RectF;

public final class RectUtils {

    public static void setRect(RectF rect, float left, float top, float right, float bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }
}
