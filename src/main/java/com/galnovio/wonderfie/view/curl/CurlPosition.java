package com.galnovio.wonderfie.view.curl;

import android.graphics.PointF;

/**
 * A touch point in renderer coordinates with its pressure (0..1); the pressure narrows the curl.
 */
public class CurlPosition {
    public final PointF position = new PointF();
    public float pressure;
}
