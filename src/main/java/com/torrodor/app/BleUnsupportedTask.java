/*
 * startScan posts this when the device lacks the BLE feature. It tells any set listener
 * onStateChanged(false, false).
 */
package com.torrodor.app;

final class BleUnsupportedTask implements Runnable {
    final BleDeviceScanner owner;

    BleUnsupportedTask(BleDeviceScanner controller) {
        this.owner = controller;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onStateChanged(false, false);
        }
    }
}
