package com.galnovio.wonderfie.view.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The content of one page: the bitmap the provider drew and the colour blended over the page's
 * back side. The CurlPage holding it uploads a new bitmap as its texture on the next frame.
 */
public class CurlMesh {
    private Bitmap bitmap;
    private int color = Color.TRANSPARENT;
    private int version;

    public final synchronized void clear() {
        bitmap = null;
        color = Color.TRANSPARENT;
        version++;
    }

    public final synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        version++;
    }

    public final synchronized void setColor(int color) {
        this.color = color;
    }

    final synchronized Bitmap getBitmap() {
        return bitmap;
    }

    final synchronized int getVersion() {
        return version;
    }

    final synchronized int getColor() {
        return color;
    }
}
