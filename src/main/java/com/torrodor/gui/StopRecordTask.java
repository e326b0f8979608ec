package com.torrodor.gui;

import com.torrodor.ble.BleCommands;

final class StopRecordTask implements Runnable {
    final PanoramaActivity activity;
    StopRecordTask(PanoramaActivity a) {
        this.activity = a;
    }
    @Override
    public final void run() {
        // Sends the stop command only while connected; otherwise the task does nothing.
        if (this.activity.dockManager.isConnected()) {
            this.activity.dockManager.getConnection().send(BleCommands.STOP_COMMAND);
        }
    }
}
