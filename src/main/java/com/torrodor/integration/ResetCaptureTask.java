/*
 * Runs only while positionReplyTask is still set. It removes that task from recordHandler, clears
 * both position flags and the task field, re-enables the add-point button and dismisses the
 * progress. A null task means the reply already ran, because TimeoutRunnable nulls the field.
 */
package com.torrodor.integration;

import com.galnovio.wonderfie.WFApp;

/**
 * 若位置回覆任務仍在等待，取消它、清除等待旗標，
 * 並重新啟用新增點按鈕。
 */
final class ResetCaptureTask implements Runnable {
    private final Main main;

    ResetCaptureTask(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        if (main.positionReplyTask != null) {
            main.recordHandler.removeCallbacks(main.positionReplyTask);
            main.waitingForPosition = false;
            main.positionReceived = false;
            main.positionReplyTask = null;
            main.addPointFooter.setEnabled(true);
            WFApp.getInstance().dismissProgress();
        }
    }
}
