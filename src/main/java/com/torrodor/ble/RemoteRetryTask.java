package com.torrodor.ble;

/**
 * Connects the remote with id "2" only when ConnectCheckTask found it and it is not yet connected;
 * otherwise it does nothing.
 */
final class RemoteRetryTask implements Runnable {
	final BleDockManager manager;

	RemoteRetryTask(BleDockManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (this.manager.remoteFound && !this.manager.remoteClient.connected) {
			this.manager.remoteClient.connect(this.manager.remoteDevice, "2");
		}

	}
}
