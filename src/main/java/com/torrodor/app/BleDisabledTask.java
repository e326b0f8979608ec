/*
 * startScan posts this when the adapter is switched off. Any set listener gets
 * onStateChanged(true, true), the same as when no adapter exists.
 */
package com.torrodor.app;

final class BleDisabledTask implements Runnable {
    final BleDeviceScanner owner;

    BleDisabledTask(BleDeviceScanner controller) {
        this.owner = controller;
    }

    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onStateChanged(true, true);
        }
    }
}
