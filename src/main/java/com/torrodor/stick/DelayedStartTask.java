/*
 * Starts a scan on the activity's connectionMonitor; BluetoothEnableListener posts it 3.5 s after
 * enabling Bluetooth.
 */
package com.torrodor.stick;

final class DelayedStartTask implements Runnable {
	final BluetoothEnableListener owner;

	DelayedStartTask(BluetoothEnableListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.connectionMonitor.startScan();
	}
}
