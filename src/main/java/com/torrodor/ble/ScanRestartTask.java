package com.torrodor.ble;

/**
 * Restarts scanning with the current scanListener, which clears all device lists; the retry paths
 * post it after 500 ms or 1 s.
 */
final class ScanRestartTask implements Runnable {
	final BleDockManager manager;

	ScanRestartTask(BleDockManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (this.manager.scanListener != null) {
			ScanListener listener = this.manager.scanListener;
		}

		this.manager.startScan(this.manager.scanListener);
	}
}
