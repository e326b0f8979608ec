package com.torrodor.integration;

import android.view.View;
import com.torrodor.camera.CameraStateListener;
import com.torrodor.camera.CameraView;
import com.torrodor.app.AppConfig;
import com.iflytek.facedemo.util.FaceUtil;

final class CameraStatusListener implements CameraStateListener {
    final Main main;

    CameraStatusListener(final Main main) {
        this.main = main;
    }

    /**
     * If software tracking is already on, it wins. Otherwise false leads to auto-start, off, or
     * the unsupported notice, and true only reveals a zoom bar that is GONE.
     */
    @Override
    public final void onFaceDetectionStateChanged(final boolean b) {
        if (CameraView.isSwFaceTracking(this.main)) {
            Main.useSurfaceFaceView(this.main);
        }
        else if (!b) {
            if (FaceUtil.isEnable) {
                if (AppConfig.getInstance().isStartSwFaceTrackingAuto()) {
                    Main.useSurfaceFaceView(this.main);
                }
                else {
                    Main.useViewFaceView(this.main);
                }
            }
            else {
                Main.showFaceRecognitionUnsupportedAlert(this.main);
            }
        }
        else if (this.main.zoomSeekBar.getVisibility() == View.GONE) {
            this.main.showZoomBar();
        }
    }
}
