/*
 * Runs on uiHandler after BleScanCallback finds a matching dock. It builds a DeviceInfo from the
 * scanned device and asks the device manager to connect it as the dock. It then shows the address
 * in devicePopup when that popup exists.
 */
package com.torrodor.integration;

import android.bluetooth.BluetoothDevice;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.lib.PrefHelper;

/**
 * 底座自動連線任務。
 *
 * 由 {@link BleScanCallback#onLeScan} 延遲投遞。若底座尚未連線，
 * 以掃描到的裝置資訊發起連線，並更新裝置列上的底座名稱。
 */
final class DeviceConnectTask implements Runnable {
    private final BleScanCallback owner;
    private final BluetoothDevice device;

    DeviceConnectTask(BleScanCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public final void run() {
        // The dock may have connected during the 100 ms delay or from another hit, so the checks
        // are repeated before connecting.
        if (owner.main.deviceManager == null || owner.main.deviceManager.getDockClient() == null || owner.main.deviceManager.getDockClient().connected) {
            return;
        }
        DeviceInfo device = new DeviceInfo();
        device.setLabel(this.device.getAddress());
        device.setVersion(this.device.getName());
        // The id is "1" here, while DeviceBindTask uses "2" for the remote.
        device.setId("1");
        // The connected flag carries PrefHelper.isSelectedDock for this address, not the live link
        // state.
        device.setConnected(PrefHelper.isSelectedDock(owner.main, this.device.getAddress()));
        // If Bluetooth is not ready, nothing is sent and devicePopup is left unchanged.
        if (owner.main.deviceManager.isBluetoothReady()) {
            owner.main.deviceManager.connectDock(device, new ConnectResultCallback(this));
            if (owner.main.devicePopup != null) {
                owner.main.devicePopup.setDockAddress(device.getLabel());
                owner.main.devicePopup.refresh();
            }
        }
    }
}
