/*
 * Connects the dock with id "1" when ConnectCheckTask found it and it is not connected, then posts
 * statusTask 2250 ms later. When it was not found, it restarts the scan through retryDockScan.
 */
package com.torrodor.ble;

final class DockRetryTask implements Runnable {
	final BleDockManager manager;

	DockRetryTask(BleDockManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (this.manager.dockFound) {
			if (!this.manager.dockClient.connected) {
				this.manager.dockClient.connect(this.manager.dockDevice, "1");
				this.manager.handler.postDelayed(this.manager.statusTask, 2250L);
				if (this.manager.stateListener != null) {
					BleStateListener listener = this.manager.stateListener;
				}
			}
		} else {
			BleStateListener listener = this.manager.stateListener;
			ScanListener scanListener = this.manager.scanListener;
			this.manager.retryDockScan();
		}

	}
}
