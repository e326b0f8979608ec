package com.android.camera.util;

/**
 * A width and height in pixels, as CameraParams hands them to the settings screens.
 */
public final class CameraSize {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
