package com.torrodor.camera;

import com.iflytek.facedemo.util.FaceRect;

/**
 * Receives the preview size and the faces found by software detection.
 */
public interface FaceRectCallback {
    void onPreviewSize(int width, int height);

    void onFaceRects(FaceRect[] faces);
}
