/*
 * Picks which face view or dialog to show when the camera reports a face detection state.
 */
package com.torrodor.stick;

import android.view.View;

import com.torrodor.app.AppConfig;
import com.torrodor.camera.CameraStateListener;
import com.torrodor.camera.CameraView;
import com.iflytek.facedemo.util.FaceUtil;

/**
 * Camera state listener for face-tracking detection results.
 */
final class FaceDetectionStateListener implements CameraStateListener {
    final Main main;

    FaceDetectionStateListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onFaceDetectionStateChanged(boolean detected) {
        // The stick face-tracking setting takes priority: the software surface is shown whatever
        // the reported state.
        if (CameraView.isStickFaceTracking(main)) {
            main.showSurfaceFace();
        } else if (!detected) {
            if (FaceUtil.isEnable) {
                AppConfig.getInstance();
                if (AppConfig.isStartSwFaceTrackingAuto()) {
                    main.showSurfaceFace();
                } else {
                    Main.showFaceModeUnsupportedDialog(main);
                }
            } else {
                Main.showFaceModeUnsupportedAllDialog(main);
            }
        } else if (main.faceView.getVisibility() == View.GONE) {
            Main.switchToFaceView(main);
        }
    }
}
