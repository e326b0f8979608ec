/*
 * Add-point button handler. It disables the button, sets waitingForPosition, creates the reply
 * task TimeoutRunnable, writes REQUEST_POSITION to the dock and shows progress.
 */
package com.torrodor.integration;

import android.view.View;

import com.torrodor.ble.BleCommands;
import com.galnovio.wonderfie.WFApp;

/**
 * 新增關鍵點按鈕監聽器。
 *
 * 停用按鈕、向底座要求目前位置，顯示進度並在 5 秒後執行逾時任務。
 */
final class StartTimerClickListener implements View.OnClickListener {
    final Main main;

    StartTimerClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.addPointFooter.setEnabled(false);
        main.waitingForPosition = true;
        main.positionReplyTask = new TimeoutRunnable(this);
        // Assumes a dock client exists; getDockClient is not null-checked here.
        main.deviceManager.getDockClient().writeData(BleCommands.REQUEST_POSITION);
        WFApp.getInstance().showProgress(main, null, false);
        // positionTimeoutTask runs after 5000 ms unless TimeoutRunnable removes it first.
        main.recordHandler.postDelayed(main.positionTimeoutTask, 5000L);
    }
}
