/*
 * Callback carrying an integer status; the connect relays disconnect on 0.
 */
package com.torrodor.ble;

/**
 * 狀態碼回呼。
 */
public interface StatusCallback {
    void onStatus(int status);
}
