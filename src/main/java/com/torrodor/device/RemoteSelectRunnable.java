/*
 * Connects the remote link to Connect's paired device when the link exists, is not connected and
 * the device matches the model as a remote. Unlike the dock path, it calls stopConnecting before
 * toggling the remote animation. It then saves the address under Select_Remote_Address.
 */
package com.torrodor.device;

import android.bluetooth.BluetoothDevice;

import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.lib.PrefHelper;

final class RemoteSelectRunnable implements Runnable {
    final Connect connect;

    RemoteSelectRunnable(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void run() {
        if (this.connect.remoteLink != null && !this.connect.remoteLink.connected && this.connect.pairedDevice != null) {
            BluetoothDevice device = this.connect.pairedDevice;
            if (DeviceMatcher.matchesRemote(this.connect.deviceModel, device)) {
                this.connect.remoteLink.connect(device, "2");
                this.connect.remoteLink.setDeviceName(device.getName());
                new StringBuilder("connnect remo :").append(device.getAddress());
                this.connect.stopConnecting();
                Connect.toggleRemoteAnimation(this.connect);
                PrefHelper.putPreference(this.connect, "TorroDor", "Select_Remote_Address", device.getAddress());
            }
        }
    }
}
