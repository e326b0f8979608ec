package com.torrodor.shutter;

import com.torrodor.camera.CameraView;

// Handle face detection state changes
final class CameraFocusListener implements com.torrodor.camera.CameraStateListener {
    final Main mainActivity;

    CameraFocusListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onFaceDetectionStateChanged(final boolean locked) {
        // Hardware face detection turns off both software and stick face tracking; without it
        // only the face view is released.
        if (locked) {
            CameraView.setSwFaceTracking(mainActivity, false);
            CameraView.setStickFaceTracking(mainActivity, false);
        } else {
            mainActivity.releaseFaceView();
        }
    }
}
