/*
 * Captures the screen size as portrait, with the shorter side as width whatever the current
 * rotation, and derives the cell size of a 5-column by 9-row grid.
 */
package com.torrodor.camera.layout;

import android.util.DisplayMetrics;

/**
 * Snapshot of screen dimensions and grid layout parameters.
 */
public final class ScreenMetrics {
    public int longSide;
    public int shortSide;
    public int gridWidth;
    public int gridHeight;
    public int mode = 0;
    public float ratio = 0.0f;

    public ScreenMetrics() {
    }

    public ScreenMetrics(DisplayMetrics metrics, int mode) {
        int width;
        int height;

        if (metrics.heightPixels > metrics.widthPixels) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        this.longSide = height;
        this.shortSide = width;
        // Integer division drops remainders: a 1080 by 1920 screen gives cells of 216 by 213.
        this.gridHeight = height / 9;
        this.gridWidth = width / 5;
        this.mode = mode;
        this.ratio = 0.0f;
    }
}
