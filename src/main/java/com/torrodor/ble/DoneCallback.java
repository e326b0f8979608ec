/*
 * Callback interface with a single notification method that takes no arguments.
 */
package com.torrodor.ble;

/**
 * 零參數回呼事件。
 */
public interface DoneCallback {
    void onDone();
}
