/*
 * Stand-in for the iFlytek face demo's FaceRect (com.iflytek.facedemo.util): one detected face.
 */
package com.iflytek.facedemo.util;

import android.graphics.Rect;

public class FaceRect {
    public Rect bound = new Rect();
}
