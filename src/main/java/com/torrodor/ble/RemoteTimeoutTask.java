/*
 * Posted 1500 ms after a remote ISP-finished packet, it calls finishUpdate on the remote firmware
 * updater only if one is still set then.
 */
package com.torrodor.ble;

/**
 * Remote ISP 完成後延遲通知 Remote 韌體更新器。
 */
final class RemoteTimeoutTask implements Runnable {

    final RemotePacketTask relay;

    RemoteTimeoutTask(RemotePacketTask relay) {
        this.relay = relay;
    }

    @Override
    public final void run() {
        if (relay.relay.manager.remoteFirmwareUpdater != null) {
            relay.relay.manager.remoteFirmwareUpdater.finishUpdate();
        }
    }
}
