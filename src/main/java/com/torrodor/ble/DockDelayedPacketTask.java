/*
 * Runs one second after a dock pair packet and emits event 300 with that packet, but only if both
 * the dock and remote clients exist and report connected at that moment; otherwise it does
 * nothing.
 */
package com.torrodor.ble;

/**
 * 延遲執行：若 Dock 與 Remote 皆已連線，回報事件 300。
 */
final class DockDelayedPacketTask implements Runnable {

    final DockPacketTask dispatcher;
    private final byte[] data;

    DockDelayedPacketTask(DockPacketTask dispatcher, byte[] data) {
        this.dispatcher = dispatcher;
        this.data = data;
    }

    @Override
    public final void run() {
        if (dispatcher.host.controller.dockClient != null && dispatcher.host.controller.dockClient.connected
                && dispatcher.host.controller.remoteClient != null && dispatcher.host.controller.remoteClient.connected) {
            dispatcher.host.controller.dockStatusListener.onEvent(300, this.data);
        }
    }
}
