/*
 * Makes a delayed dock connection for a device found by BleScanCallback. Because state can change
 * during the posting delay, it first checks again on main that a dock client exists and is not
 * connected.
 */
package com.torrodor.stick;

import android.bluetooth.BluetoothDevice;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.lib.PrefHelper;

final class DeviceConnectRunnable implements Runnable {
    final BleScanCallback scanCallback;
    final BluetoothDevice device;
    @Override
    public final void run() {
        if (scanCallback.main.deviceManager != null && scanCallback.main.deviceManager.getDockClient() != null && !scanCallback.main.deviceManager.getDockClient().connected) {
            // Wraps the device as DeviceInfo: the address becomes the label, the name the version,
            // the id is fixed at "1", and connected is set when this address is the stored
            // selected dock.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setLabel(device.getAddress());
            deviceInfo.setVersion(device.getName());
            deviceInfo.setId("1");
            deviceInfo.setConnected(PrefHelper.isSelectedDock(scanCallback.main, device.getAddress()));
            if (scanCallback.main.deviceManager.isBluetoothReady()) {
                // The result callback ignores the outcome, and the connector is pointed at the
                // address and refreshed right away.
                scanCallback.main.deviceManager.connectDock(deviceInfo, new NoOpResultCallback(this));
                if (scanCallback.main.deviceConnector != null) {
                    scanCallback.main.deviceConnector.setDockAddress(deviceInfo.getLabel());
                    scanCallback.main.deviceConnector.refresh();
                }
            }
        }
    }

    DeviceConnectRunnable(BleScanCallback scanCallback, BluetoothDevice device) {
        this.scanCallback = scanCallback;
        this.device = device;
    }
}
