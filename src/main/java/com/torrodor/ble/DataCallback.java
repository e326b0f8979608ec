package com.torrodor.ble;

/**
 * Gets packets tagged with an event code, such as the 800 to 815 range from PacketHandler.
 */
public interface DataCallback {
	public void onEvent(int messageType, byte[] payload);
}
