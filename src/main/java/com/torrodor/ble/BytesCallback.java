/*
 * Callback interface that delivers a single byte array to its implementer.
 */
package com.torrodor.ble;

/**
 * 回呼函式：位元組陣列事件。
 */
public interface BytesCallback {
    void onBytes(byte[] data);
}
