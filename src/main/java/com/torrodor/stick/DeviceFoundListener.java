/*
 * Connects to a dock the user picks from a device list. Attempts are throttled by main's
 * lastEventTime and eventInterval.
 */
package com.torrodor.stick;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.device.DeviceSelectListener;
import com.torrodor.lib.PrefHelper;

/**
 * Handles new device discovery and triggers connection.
 */
final class DeviceFoundListener implements DeviceSelectListener {
    final Main main;

    DeviceFoundListener(Main main) {
        this.main = main;
    }

    @Override // No-op
    public final void onDeviceAction(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onDeviceSelected(DeviceInfo deviceInfo) {
        // Shares lastEventTime with BleScanCallback, so selection and scan connects throttle each
        // other by eventInterval.
        if (System.currentTimeMillis() - main.lastEventTime > main.eventInterval) {
            main.lastEventTime = System.currentTimeMillis();
            // Nothing happens while Bluetooth is not ready, but the timestamp has already been
            // taken, so the next try must wait a full interval.
            if (main.deviceManager.isBluetoothReady()) {
                // A connection starts unless a dock is connected and it is the stored selected
                // one, so picking the current dock again does nothing.
                if (!main.deviceManager.isDockConnected() || !PrefHelper.isSelectedDock(main, deviceInfo.getLabel())) {
                    main.deviceManager.connectDock(deviceInfo, new ConnectResultCallback(this));

                    main.deviceConnector.setDockAddress(deviceInfo.getLabel());
                    main.deviceConnector.refresh();
                }
            }
        }
    }
}
