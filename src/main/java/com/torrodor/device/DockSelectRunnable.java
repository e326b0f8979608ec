/*
 * Connects the dock link to Connect's stored Bluetooth device when the link exists, is not yet
 * connected and the device matches the current model. It then records the device name, toggles the
 * device animation and saves the address under Select_Dock_Address. A device that does not match
 * is left untouched.
 */
package com.torrodor.device;

import android.bluetooth.BluetoothDevice;

import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.lib.PrefHelper;

final class DockSelectRunnable implements Runnable {
    final Connect connect;

    DockSelectRunnable(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void run() {
        if (this.connect.deviceLink != null && !this.connect.deviceLink.connected && this.connect.bluetoothDevice != null) {
            BluetoothDevice device = this.connect.bluetoothDevice;
            if (DeviceMatcher.matchesProduct(this.connect.deviceModel, device)) {
                this.connect.deviceLink.connect(device, "1");
                this.connect.deviceLink.setDeviceName(device.getName());
                Connect.toggleDeviceAnimation(this.connect);
                PrefHelper.putPreference(this.connect, "TorroDor", "Select_Dock_Address", device.getAddress());
            }
        }
    }
}
