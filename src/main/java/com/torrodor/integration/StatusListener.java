/*
 * Dock status callback. The status value is ignored, and ProgressUpdateTask is posted to uiHandler
 * unless the activity is finishing or has no handler.
 */
package com.torrodor.integration;

import com.torrodor.ble.StatusCallback;

/**
 * 底座狀態變更回呼監聽器。
 *
 * 收到狀態通知時，將 {@link ProgressUpdateTask} 投遞到 Handler 執行。
 */
final class StatusListener implements StatusCallback {
    final Main main;

    StatusListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onStatus(int status) {
        if (!main.isFinishing() && main.uiHandler != null) {
            main.uiHandler.post(new ProgressUpdateTask(this));
        }
    }
}
