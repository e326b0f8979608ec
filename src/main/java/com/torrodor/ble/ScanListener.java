package com.torrodor.ble;

import java.util.List;

/**
 * Gets scan results split into dock and remote lists, plus changes in whether scanning is on.
 */
public interface ScanListener {
	public void onDevicesFound(List<DeviceInfo> dockDevices,
			List<DeviceInfo> remoteDevices);

	public void onScanStateChanged(boolean success);
}
