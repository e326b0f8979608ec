/*
 * startScan posts this when no Bluetooth adapter exists. It reports onStateChanged(true, true) to
 * any set listener.
 */
package com.torrodor.app;

final class BleAdapterMissingTask implements Runnable {
    final BleDeviceScanner owner;

    BleAdapterMissingTask(BleDeviceScanner controller) {
        this.owner = controller;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onStateChanged(true, true);
        }
    }
}
