package com.galnovio.wonderfie.view.curl;

/**
 * Supplies CurlView's pages: their count, and the content of one page drawn into a mesh of the
 * given size in pixels.
 */
public interface CurlPageProvider {
    int getPageCount();

    void drawPage(CurlMesh mesh, int width, int height, int pageNumber);
}
