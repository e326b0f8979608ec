package com.torrodor.shutter;

import com.torrodor.camera.CameraView;

// Handle auto focus events
final class CameraFocusListener implements com.torrodor.camera.CameraStateListener {
    final Main mainActivity;

    CameraFocusListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onFaceDetectionStateChanged(final boolean locked) {
        // A focus lock turns off both software and stick face tracking, while unlocking only
        // releases the face view.
        if (locked) {
            CameraView.setSwFaceTracking(mainActivity, false);
            CameraView.setStickFaceTracking(mainActivity, false);
        } else {
            mainActivity.releaseFaceView();
        }
    }
}
