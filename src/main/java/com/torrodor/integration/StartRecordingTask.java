/*
 * Starts a recording in the given mode and starts the on-screen timer. It tags recordStopButton by
 * phase, selects video on the mode switch, and may schedule face tracking to resume 500 ms later.
 * recordStartTime and recordType set here feed ClockTickTask.
 */
package com.torrodor.integration;

import com.torrodor.app.AppConfig;
import com.torrodor.lib.PrefsStore;

/**
 * 開始錄影任務。
 *
 * 依速度啟動錄影、記錄開始時間並啟動計時，
 * 再依類型通知裝置管理器並設定快門按鈕的標記。
 */
final class StartRecordingTask implements Runnable {
    final Main main;
    private final int mode;
    private final int phase;

    StartRecordingTask(Main main, int mode, int phase) {
        this.main = main;
        this.mode = mode;
        this.phase = phase;
    }

    @Override
    public final void run() {
        Main.showMoveRecordUi(main);
        if (mode == 1) {
            AppConfig.getInstance();
            if (AppConfig.isVideoFaceTrackingChoice() && !PrefsStore.getChoiceVideoFaceTracking(main)) {
                main.cameraView.startRecording(mode);
            } else {
                main.cameraView.startRecording(mode);
            }
        } else {
            main.cameraView.startRecording(mode);
        }
        main.recordStartTime = System.currentTimeMillis();
        main.recordType = mode;
        // Removing the timer first keeps a single timer chain if this task runs again; the first
        // tick comes 1 s after the start.
        main.recordHandler.removeCallbacks(main.recordTimerRunnable);
        main.recordHandler.postDelayed(main.recordTimerRunnable, 1000L);

        // Phase 1 tags the stop button 1; any other phase tags it 2.
        if (phase == 1) {
            main.deviceManager.getModeSwitch().selectVideo();
            main.recordStopButton.setTag(1);
        } else {
            main.recordStopButton.setTag(2);
            main.deviceManager.getModeSwitch().selectVideo();
        }

        // Face tracking is restarted only if it was on at this moment and auto video face tracking
        // is enabled.
        main.faceTrackingBeforeRecord = main.isFaceTracking();
        if (main.videoFaceTrackingAuto && main.faceTrackingBeforeRecord && main.recordHandler != null) {
            main.recordHandler.postDelayed(new DelayedUpdateTask(this), 500L);
        }
    }
}
