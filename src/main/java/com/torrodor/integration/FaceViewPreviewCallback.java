package com.torrodor.integration;

import com.torrodor.camera.FrameListener;

/**
 * With the hardware face view in use, each preview frame lets the face view refresh its frame.
 */
final class FaceViewPreviewCallback implements FrameListener {
    final Main main;

    FaceViewPreviewCallback(Main main) {
        this.main = main;
    }

    @Override
    public final void onFrame(byte[] data) {
        if (main.faceView != null) {
            main.faceView.postInvalidate();
        }
    }
}
