/*
 * Runs three seconds after a remote pair packet: it raises event 92 a second time and then writes
 * the version query to the remote client, in that order.
 */
package com.torrodor.ble;

/**
 * 延遲再次回報事件 92，並向 Remote 送出版本查詢。
 */
final class RemoteDelayedResendTask implements Runnable {

    final RemotePacketTask relay;
    private final byte[] data;

    RemoteDelayedResendTask(RemotePacketTask relay, byte[] data) {
        this.relay = relay;
        this.data = data;
    }

    @Override
    public final void run() {
        relay.relay.manager.remoteDataListener.onEvent(92, this.data);
        BleDockManager.logDebug();
        relay.relay.manager.remoteClient.writeData(BleCommands.REMOTE_VERSION_QUERY);
    }
}
