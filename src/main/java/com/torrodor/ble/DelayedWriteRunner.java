/*
 * Sends the owner's init packet once the 500 ms delay has passed.
 */
package com.torrodor.ble;

final class DelayedWriteRunner implements Runnable {
    final DelayedWriteStarter parent;

	DelayedWriteRunner(DelayedWriteStarter parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.owner.sendInitPacket();
	}
}
