/*
 * Runs on the UI thread and schedules a DelayedCommandRunner on deferredHandler to fire 500 ms
 * later.
 */
package com.torrodor.ble;

final class DelayedCommandStarter implements Runnable {
    final BleController owner;

	DelayedCommandStarter(BleController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.deferredHandler
				.postDelayed(new DelayedCommandRunner(this), 500);
	}
}
