/*
 * Resolves the saved dock and remote addresses to devices, marks each as found when its address
 * appears in the scan list, and then posts connect, status or rescan tasks on the manager's
 * handler. The choice depends on which addresses are saved and which lookups threw. An empty scan
 * list always leads to a rescan 500 ms later.
 */
package com.torrodor.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

final class ConnectCheckTask implements Runnable {
	final BleDockManager manager;
	private boolean dockFailed;
	private boolean remoteFailed;

	ConnectCheckTask(BleDockManager manager) {
		this.manager = manager;
		// Both flags are reset at the start of every run, so a failure applies only to that run.
		this.dockFailed = false;
		this.remoteFailed = false;
	}

	public final void run() {
		this.manager.dockFound = false;
		this.manager.remoteFound = false;
		this.dockFailed = false;
		this.remoteFailed = false;
		String dockAddress = this.manager.prefs.getString("Select_Dock_Address", "");
		String connectAddress = this.manager.prefs.getString("Select_Remote_Address", "");
		BluetoothAdapter adapter = this.manager.getAdapter();

		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address. In that
			// case dockDevice keeps whatever an earlier run stored, so the found check below can
			// still match it; the same holds for remoteDevice.
			this.manager.dockDevice = adapter.getRemoteDevice(dockAddress);
		} catch (IllegalArgumentException exception) {
			StringBuilder errorInfo = new StringBuilder();
			errorInfo.append("dock error:").append(exception);
			BleDockManager.logDebug();

			this.dockFailed = true;
		}

		try {
			this.manager.remoteDevice = adapter.getRemoteDevice(connectAddress);
		} catch (IllegalArgumentException exception) {
			StringBuilder errorInfo = new StringBuilder();
			errorInfo.append("remote error:").append(exception);
			BleDockManager.logDebug();

			this.remoteFailed = true;
		}

		ArrayList<BluetoothDevice> devices = this.manager.getScannedDevices();
		if (devices.size() > 0) {

			for (int i = 0; i < devices.size(); ++i) {
				BluetoothDevice device = devices.get(i);
				if (this.manager.dockDevice != null) {
					String deviceAddress = device.getAddress();
					String dockDeviceAddress = this.manager.dockDevice.getAddress();
					if (deviceAddress.equals(dockDeviceAddress)) {
						this.manager.dockFound = true;
					}
				}

				if (this.manager.remoteDevice != null) {
					String deviceAddress = device.getAddress();
					String remoteDeviceAddress = this.manager.remoteDevice.getAddress();
					if (deviceAddress.equals(remoteDeviceAddress)) {
						this.manager.remoteFound = true;
					}
				}
			}

			// The failed flags refer only to the address lookup. With both addresses saved: both
			// failed leads to a rescan; only the remote failed leads to a dock connect at 500 ms;
			// only the dock failed leads to a remote connect at 500 ms and status at 1000 ms;
			// neither failed leads to the remote at 500 ms and the dock at 1500 ms, a second
			// apart.
			if (dockAddress.length() > 0 && connectAddress.length() > 0) {
				if (this.dockFailed && this.remoteFailed) {
					this.manager.handler.post(this.manager.statusTask);
					this.manager.handler.postDelayed(this.manager.scanRestartTask, 500L);
				} else if (!this.dockFailed && this.remoteFailed) {
					this.manager.handler.postDelayed(this.manager.dockConnectTask, 500L);
				} else if (this.dockFailed && !this.remoteFailed) {
					this.manager.handler.postDelayed(this.manager.remoteConnectTask, 500L);
					this.manager.handler.postDelayed(this.manager.statusTask, 1000L);
				} else if (!this.dockFailed && !this.remoteFailed) {
					this.manager.handler.postDelayed(this.manager.remoteConnectTask, 500L);
					this.manager.handler.postDelayed(this.manager.dockConnectTask, 1500L);
				}
			} else {
				if (dockAddress.length() > 0 && connectAddress.length() == 0) {
					if (this.dockFailed) {
						BleStateListener listener = this.manager.stateListener;
						ScanListener scanListener = this.manager.scanListener;
						this.manager.retryDockScan();
					} else {
						this.manager.handler.postDelayed(this.manager.dockConnectTask, 500L);
					}
				} else if (dockAddress.length() == 0 && connectAddress.length() > 0) {
					if (this.remoteFailed) {
						BleStateListener listener = this.manager.stateListener;
						ScanListener scanListener = this.manager.scanListener;
						this.manager.retryRemoteScan();
					} else {
						this.manager.handler.post(this.manager.statusTask);
						this.manager.handler.postDelayed(this.manager.remoteConnectTask, 500L);
						this.manager.handler.postDelayed(this.manager.dockConnectTask, 1000L);
					}
				} else if (dockAddress.length() == 0) {
					connectAddress.length();
				}
			}
		} else {
			// No devices were scanned: statusTask runs at once and the scan restarts after 500 ms.
			this.manager.handler.post(this.manager.statusTask);
			this.manager.handler.postDelayed(this.manager.scanRestartTask, 500L);
		}

	}
}
