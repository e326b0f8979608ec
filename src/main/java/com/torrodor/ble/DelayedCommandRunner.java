/*
 * Writes BleCommands.DEFERRED_COMMAND through its owner's writeData when run and ignores the
 * result.
 */
package com.torrodor.ble;

final class DelayedCommandRunner implements Runnable {
    final DelayedCommandStarter parent;

	DelayedCommandRunner(DelayedCommandStarter parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.owner.writeData(BleCommands.DEFERRED_COMMAND);
	}
}
