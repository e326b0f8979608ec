package com.torrodor.ble;

/**
 * Reads stateListener when it is set and performs no action, so posting or removing it leaves
 * connections unchanged.
 */
final class StatusTask implements Runnable {
	final BleDockManager manager;

	StatusTask(BleDockManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (this.manager.stateListener != null) {
			BleStateListener listener = this.manager.stateListener;
		}

	}
}
