/*
 * Runs 1.5 seconds after setup. Drops the stick face view when stick face tracking is reported,
 * then calls handle501 on the overlay controller if one is set.
 */
package com.torrodor.shutter;

import com.torrodor.camera.CameraView;

final class ResetCameraTask implements Runnable {
    final Main mainActivity;

    ResetCameraTask(Main main) {
        mainActivity = main;
    }

    @Override
    public final void run() {
        if (CameraView.isStickFaceTracking(mainActivity)) {
            mainActivity.releaseFaceView();
        }
        if (mainActivity.faceOverlayController != null) {
            mainActivity.faceOverlayController.handle501();
        }
    }
}
