package com.torrodor.ble;

/**
 * Empty listener type; the shown tasks only copy or null-check a reference.
 */
public interface BleStateListener {
}
