/*
 * Callback contract for a Bluetooth scan: told when scanning ends, when the product and dock
 * device maps change, and when readiness changes.
 */
package com.torrodor.app;

import android.bluetooth.BluetoothDevice;

import java.util.Map;

public interface BluetoothScanListener {
    void onScanFinished();
    void onDevicesChanged(Map<String, BluetoothDevice> listProducts, Map<String, BluetoothDevice> dockProducts);
    void onStateChanged(boolean isReady, boolean scanFinished);
}
