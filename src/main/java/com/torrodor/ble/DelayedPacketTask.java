/*
 * Delivers an 801-prefixed packet to dockDataListener as event 801; PacketHandler posts it one
 * second after writing its reply.
 */
package com.torrodor.ble;

final class DelayedPacketTask implements Runnable {
	final PacketHandler packetHandler;
	private final byte[] packet;

	DelayedPacketTask(PacketHandler packetHandlerRef, byte[] packetBytes) {
		this.packetHandler = packetHandlerRef;
		this.packet = packetBytes;
	}

	public final void run() {
		this.packetHandler.owner.manager.dockDataListener.onEvent(801,
				this.packet);
	}
}
