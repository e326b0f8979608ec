/*
 * Handles LE scan results by passing each found device to the UI thread as a ScanResultPoster,
 * dropping the rssi and scan record, so this path changes scannedDevices only on the UI thread.
 */
package com.torrodor.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class ScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {

    final BleDockManager controller;

    ScanCallbackAdapter(BleDockManager controller) {
         this.controller = controller;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        controller.activity.runOnUiThread(new ScanResultPoster(this, device));
    }
}
