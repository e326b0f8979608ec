/*
 * Posted one second after a remote pair packet, it raises event 100 with that packet and checks no
 * connection state first.
 */
package com.torrodor.ble;

/**
 * 延遲回報事件 100。
 */
final class RemoteDelayedPacketTask implements Runnable {

    final RemotePacketTask relay;
    private final byte[] data;

    RemoteDelayedPacketTask(RemotePacketTask relay, byte[] data) {
        this.relay = relay;
        this.data = data;
    }

    @Override
    public final void run() {
        relay.relay.manager.remoteDataListener.onEvent(100, this.data);
    }
}
