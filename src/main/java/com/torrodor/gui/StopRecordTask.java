/*
 * Sends the stop command to the dock when one is connected.
 */
package com.torrodor.gui;

import com.torrodor.ble.BleCommands;

final class StopRecordTask implements Runnable {
    final PanoramaActivity activity;
    StopRecordTask(PanoramaActivity a) {
        this.activity = a;
    }
    @Override
    public final void run() {
        // Without a connected dock this does nothing.
        if (this.activity.dockManager.isDockConnected()) {
            this.activity.dockManager.getDockClient().writeData(BleCommands.STOP_COMMAND);
        }
    }
}
