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
        // Shares lastUpdateTime with BleScanCallback, so selection and scan connects throttle each
        // other by pollInterval.
        if (System.currentTimeMillis() - main.lastUpdateTime > main.pollInterval) {
            // The timestamp updates even if no connect follows.
            main.lastUpdateTime = System.currentTimeMillis();
            if (main.deviceManager.isReady()) {
                // Connects unless already connected to this same saved dock.
                if (!main.deviceManager.isConnected() || !PrefHelper.isSelectedDock(main, deviceInfo.getLabel())) {
                    main.deviceManager.connect(deviceInfo, new ConnectResultCallback(this));

                    main.deviceConnector.setSelectedAddress(deviceInfo.getLabel());
                    main.deviceConnector.refresh();
                }
            }
        }
    }
}
