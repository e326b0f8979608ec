/*
 * Runs on uiHandler after BleScanCallback finds a matching remote. It builds a DeviceInfo from the
 * scanned device and asks the device manager to connect it as the remote. It then shows the
 * address in devicePopup when that popup exists.
 */
package com.torrodor.integration;

import android.bluetooth.BluetoothDevice;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.lib.PrefHelper;

/**
 * 遙控器自動連線任務。
 *
 * 由 {@link BleScanCallback#onLeScan} 延遲投遞。若遙控器尚未連線，
 * 以掃描到的裝置資訊發起連線，並更新裝置列上的遙控器名稱。
 *
 * @see DeviceConnectTask
 */
final class DeviceBindTask implements Runnable {
    private final BleScanCallback owner;
    private final BluetoothDevice device;

    DeviceBindTask(BleScanCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public final void run() {
        // The remote may have connected during the 100 ms delay or from another hit, so the checks
        // are repeated before connecting.
        if (owner.main.deviceManager == null || owner.main.deviceManager.getRemoteClient() == null || owner.main.deviceManager.getRemoteClient().connected) {
            return;
        }
        DeviceInfo device = new DeviceInfo();
        device.setLabel(this.device.getAddress());
        device.setVersion(this.device.getName());
        // The id is "2" here, while DeviceConnectTask uses "1" for the dock.
        device.setId("2");
        // The connected flag carries PrefHelper.isSelectedRemote for this address, not the live
        // link state.
        device.setConnected(PrefHelper.isSelectedRemote(owner.main, this.device.getAddress()));
        // If Bluetooth is not ready, nothing is sent and devicePopup is left unchanged.
        if (owner.main.deviceManager.isBluetoothReady()) {
            owner.main.deviceManager.connectRemote(device, new BindResultCallback(this));
            if (owner.main.devicePopup != null) {
                owner.main.devicePopup.setRemoteAddress(device.getLabel());
                owner.main.devicePopup.refresh();
            }
        }
    }
}
