/*
 * Runs on the UI thread and schedules a DelayedWriteRunner on writeHandler 500 ms later.
 */
package com.torrodor.ble;

final class DelayedWriteStarter implements Runnable {
	final BleController owner;

	DelayedWriteStarter(BleController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.writeHandler.postDelayed(new DelayedWriteRunner(this), 500);
	}
}
