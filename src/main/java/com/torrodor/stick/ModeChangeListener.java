package com.torrodor.stick;

import com.torrodor.app.AppConfig;
import com.torrodor.gesture.SwipeCallback;

/**
 * Gesture-based mode switching via swipe and long-press.
 */
final class ModeChangeListener implements SwipeCallback {
    final Main main;

    ModeChangeListener(Main main) {
        this.main = main;
    }

    @Override // Toggles the mode unless recording or already in mode 1
    public final void onSwipeDown() {
        // Swipes never change mode during recording; both swipes call toggleCaptureMode, so only the
        // captureMode check decides direction.
        if (!main.cameraView.recording && main.captureMode != 1) {
            Main.toggleCaptureMode(main);
        }
    }

    @Override // Restarts face tracking when custom face tracking is on
    public final void onLongPress() {
        AppConfig.getInstance();
        if (AppConfig.isFaceTrackingCustom()) {
            // A long-press restart also waits until recording stops.
            if (!main.cameraView.recording) {
                Main.showDragPanel(main);
            }
        }
    }

    @Override // Toggles the mode unless recording or already in mode 2
    public final void onSwipeUp() {
        if (!main.cameraView.recording && main.captureMode != 2) {
            Main.toggleCaptureMode(main);
        }
    }
}
