/*
 * Hands each raw packet to a RemotePacketTask on the activity's UI thread, and drops the packet
 * when there is no activity or it is finishing.
 */
package com.torrodor.ble;

/**
 * 將收到的 Remote 封包轉到 Activity 的 UI 執行緒處理。
 */
final class BluetoothPacketRelay implements PacketListener {

    final BleDockManager manager;

    BluetoothPacketRelay(BleDockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPacket(byte[] data) {
        if (this.manager.activity != null && !this.manager.activity.isFinishing()) {
            this.manager.activity.runOnUiThread(new RemotePacketTask(this, data));
        }
    }
}
