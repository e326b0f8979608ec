/*
 * Posted 1500 ms after a dock ISP-finished packet, it calls finishUpdate on the dock firmware
 * updater only if one is still set when it runs.
 */
package com.torrodor.ble;

/**
 * Dock ISP 完成後延遲通知 Dock 韌體更新器。
 */
final class DockTimeoutTask implements Runnable {

    final DockPacketTask dispatcher;

    DockTimeoutTask(DockPacketTask dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        if (dispatcher.host.controller.dockFirmwareUpdater != null) {
            dispatcher.host.controller.dockFirmwareUpdater.finishUpdate();
        }
    }
}
