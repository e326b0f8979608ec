/*
 * Gesture callback that acts only on long press; both swipe directions are ignored.
 */
package com.torrodor.integration;

import com.torrodor.app.AppConfig;
import com.torrodor.gesture.SwipeCallback;

/**
 * 手勢回呼監聽器。
 *
 * 只處理長按：在允許自訂追蹤、未錄影、沒有進行中的工作與序列時交由 Main 處理。
 */
final class RecordingStateListener implements SwipeCallback {
    private final Main main;

    RecordingStateListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onSwipeUp() {
        // 不處理
    }

    @Override
    public final void onLongPress() {
        AppConfig.getInstance();
        // The arc control opens only when custom face tracking is enabled, nothing is recording,
        // no panorama is running and motionPath is null.
        if (AppConfig.isFaceTrackingCustom() && !main.cameraView.recording && (main.panorama == null || !main.panorama.isRunning()) && main.motionPath == null) {
            Main.showArcControl(main);
        }
    }

    @Override
    public final void onSwipeDown() {
        // 不處理
    }
}
