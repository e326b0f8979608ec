package com.torrodor.ble;

/**
 * Puts the dock in photo or video mode (DOCK_MODE_PHOTO / DOCK_MODE_VIDEO on its link).
 */
public final class ModeSwitch {
	private final BleController dockClient;

	ModeSwitch(BleController dockClient) {
		this.dockClient = dockClient;
	}

	public final void selectPhoto() {
		this.dockClient.writeData(BleCommands.DOCK_MODE_PHOTO);
	}

	public final void selectVideo() {
		this.dockClient.writeData(BleCommands.DOCK_MODE_VIDEO);
	}
}
