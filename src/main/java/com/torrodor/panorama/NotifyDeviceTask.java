/*
 * Posted 60 ms after finishCapture requests dock status; it sends the capture-end command only if
 * the dock is still connected.
 */
package com.torrodor.panorama;

import com.torrodor.ble.BleCommands;

final class NotifyDeviceTask implements Runnable {
    final PanoramaCapture owner;

    NotifyDeviceTask(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.deviceController.isDockConnected()) {
            owner.deviceController.getDockClient().sendSimple(BleCommands.CAPTURE_END);
        }
    }
}
