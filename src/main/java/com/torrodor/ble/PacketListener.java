/*
 * Callback that receives raw packet bytes; BluetoothPacketRelay implements it.
 */
package com.torrodor.ble;

/**
 * 收到封包資料時的回呼。
 */
public interface PacketListener {
    void onPacket(byte[] data);
}
