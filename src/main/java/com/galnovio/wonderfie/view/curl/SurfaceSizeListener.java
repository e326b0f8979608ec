package com.galnovio.wonderfie.view.curl;

/**
 * What CurlRenderer reports to its view, all on the GL thread: each frame before drawing, the page
 * size in pixels after a surface change, and a new surface (whose textures must be loaded again).
 */
public interface SurfaceSizeListener {
    void onDrawFrame();

    void onPageSizeChanged(int width, int height);

    void onSurfaceCreated();
}
