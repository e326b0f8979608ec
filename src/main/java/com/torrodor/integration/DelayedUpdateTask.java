/*
 * Posted by StartRecordingTask 500 ms after recording starts; it reaches Main through the owner's
 * main field and calls startRecordFaceTracking.
 */
package com.torrodor.integration;

/**
 * 錄影開始 500ms 後執行的後續處理。
 */
final class DelayedUpdateTask implements Runnable {
    private final StartRecordingTask owner;

    DelayedUpdateTask(StartRecordingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.main.startRecordFaceTracking();
    }
}
