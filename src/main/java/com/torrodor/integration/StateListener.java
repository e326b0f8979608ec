/*
 * Remote status callback. The status value is ignored, and StateUpdateTask is posted to uiHandler
 * unless the activity is finishing or has no handler.
 */
package com.torrodor.integration;

import com.torrodor.ble.StatusCallback;

/**
 * 遙控器狀態變更回呼監聽器。
 *
 * 收到狀態通知時，將 {@link StateUpdateTask} 投遞到 Handler 執行。
 */
final class StateListener implements StatusCallback {
    final Main main;

    StateListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onStatus(int status) {
        if (!main.isFinishing() && main.uiHandler != null) {
            main.uiHandler.post(new StateUpdateTask(this));
        }
    }
}
