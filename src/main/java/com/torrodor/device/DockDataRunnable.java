/*
 * Interprets a six-byte dock reply on the UI thread. An exact match with the connect
 * acknowledgement stops connecting and logs an analytics event with the device name. It then
 * refreshes the status, sets a product-specific connected icon and starts the loader. A reply
 * whose first three bytes match the disconnect acknowledgement only stops connecting.
 */
package com.torrodor.device;

import com.torrodor.ble.BleCommands;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.activities.Analytics;
import com.torrodor.devicecheck.ProductPrefs;

import java.util.Arrays;

final class DockDataRunnable implements Runnable {
    final DockDataListener listener;
    final byte[] data;

    DockDataRunnable(DockDataListener listener, byte[] data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        // Replies of any length other than six are ignored entirely.
        if (this.data != null && this.data.length > 0 && this.data.length == 6) {
            // The disconnect reply is matched on its first three bytes only
            byte[] header = Arrays.copyOf(this.data, 3);
            // The full connect match is checked first, so a reply equal to it never reaches the
            // disconnect header check.
            if (Arrays.equals(this.data, BleCommands.dockConnectAck)) {
                this.listener.connect.stopConnecting();
                if (this.listener.connect.deviceLink != null) {
                    Analytics.getInstance().sendEventFromResources(R.string.ga_gw_category_connect, R.string.ga_gw_action_connect_dock, this.listener.connect.deviceLink.getDeviceName());
                }
                if (this.listener.connect.deviceIcon != null) {
                    this.listener.connect.refreshStatus();
                    // The product checks run in order and the first match wins; a model that
                    // matches none gets the last icon.
                    if (ProductPrefs.isStickProduct(this.listener.connect.deviceModel)) {
                        this.listener.connect.deviceIcon.setImageResource(R.drawable.allproj_magicwand_device_connect);
                    } else if (ProductPrefs.isFiebot(this.listener.connect.deviceModel)) {
                        this.listener.connect.deviceIcon.setImageResource(R.drawable.allproj_device_dock_connect);
                    } else if (ProductPrefs.isGimbalD1(this.listener.connect.deviceModel)) {
                        this.listener.connect.deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_biaxial_connect);
                    } else if (ProductPrefs.isGimbalFamily(this.listener.connect.deviceModel)) {
                        this.listener.connect.deviceIcon.setImageResource(R.drawable.allproj_device_gimbal_connect);
                    } else {
                        this.listener.connect.deviceIcon.setImageResource(R.drawable.allproj_device_genie_connect);
                    }
                }
                // The loader starts even when there is no device icon.
                Connect.startLoader(this.listener.connect);
            } else if (Arrays.equals(header, BleCommands.dockDisconnectAck)) {
                this.listener.connect.stopConnecting();
            }
        }
    }
}
