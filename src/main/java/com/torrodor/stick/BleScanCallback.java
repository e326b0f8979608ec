package com.torrodor.stick;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.torrodor.devicecheck.DeviceMatcher;

/**
 * Bluetooth device scan result callback.
 * Filters devices with {@link DeviceMatcher}, dispatches connection on match.
 */
final class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final Main main;
    final String filterName;
    @Override
    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        if (main.deviceManager != null) {
            // A connected, non-matching, busy, finishing or too-soon case drops this result;
            // eventInterval throttles attempts.
            if (main.deviceManager == null || main.deviceManager.isDockConnected() || !DeviceMatcher.matchesProduct(filterName, bluetoothDevice) || main.deviceManager.getDockClient() == null || main.deviceManager.getDockClient().connected || main.isFinishing() || main.handler == null || System.currentTimeMillis() - main.lastEventTime <= main.eventInterval) {
                return;
            }
            main.lastEventTime = System.currentTimeMillis();
            // Connection waits 100 ms; DeviceConnectRunnable checks the state again.
            main.handler.postDelayed(new DeviceConnectRunnable(this, bluetoothDevice), 100L);
        }
        // Reached when deviceManager is null or a connect was posted; early returns keep scanning.
        main.stopBleScan();
    }

    BleScanCallback(Main main, String filterName) {
        this.main = main;
        this.filterName = filterName;
    }
}
