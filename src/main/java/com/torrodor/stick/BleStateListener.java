/*
 * Reacts to the app's Bluetooth scan callbacks: device-set changes are passed to
 * main.deviceConnector, and a state change either warns that BLE is missing, shows a toast and
 * closes the activity when Bluetooth is off, or starts the BLE scan on main.
 */
package com.torrodor.stick;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.torrodor.app.BluetoothScanListener;

import java.util.Map;

/**
 * Bluetooth scan state / device-change listener.
 */
final class BleStateListener implements BluetoothScanListener {
    final Main main;

    BleStateListener(Main main) {
        this.main = main;
    }

    @Override // No-op
    public final void onScanFinished() {
    }

    @Override
    public final void onDevicesChanged(Map<String, BluetoothDevice> added, Map<String, BluetoothDevice> removed) {
        // deviceConnector may still be null, and then the added and removed maps are dropped.
        if (main.deviceConnector != null) {
            main.deviceConnector.updateDevices(added, removed);
        }
    }

    @Override // State changed: BLE supported/enabled
    public final void onStateChanged(boolean supported, boolean enabled) {
        if (!supported) {
            Toast.makeText(main, "Device doesn't have BLE support!", Toast.LENGTH_LONG).show();
        } else if (!enabled) {
            Toast.makeText(main, "error_bluetooth_not_supported", Toast.LENGTH_SHORT).show();
            main.finish();
        } else {
            main.startBleScan();
        }
    }
}
