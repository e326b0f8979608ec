/*
 * Runs on the UI thread and adds the scanned device to the manager's scannedDevices unless
 * isScanned returns true for it, which keeps duplicates out of the list.
 */
package com.torrodor.ble;

import android.bluetooth.BluetoothDevice;

final class ScanResultPoster implements Runnable {
    final ScanCallbackAdapter parent;
	private final BluetoothDevice device;

	ScanResultPoster(ScanCallbackAdapter parent, BluetoothDevice device) {
		this.parent = parent;
		this.device = device;
	}

	@Override
	public void run() {
		if (!parent.controller.isScanned(device)) {
			parent.controller.scannedDevices.add(device);
		}
	}
}
