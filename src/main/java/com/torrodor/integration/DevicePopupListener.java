package com.torrodor.integration;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.device.DeviceSelectListener;

/**
 * A tapped row of the device popup connects that dock or remote and marks it in the list.
 */
final class DevicePopupListener implements DeviceSelectListener {
    final Main main;

    DevicePopupListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onDeviceAction(DeviceInfo deviceInfo) {
        main.deviceManager.connectRemote(deviceInfo, null);
        main.devicePopup.setRemoteAddress(deviceInfo.getLabel());
        main.devicePopup.refresh();
    }

    @Override
    public final void onDeviceSelected(DeviceInfo deviceInfo) {
        main.deviceManager.connectDock(deviceInfo, null);
        main.devicePopup.setDockAddress(deviceInfo.getLabel());
        main.devicePopup.refresh();
    }
}
