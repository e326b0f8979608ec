/*
 * Handles a remote reply on the UI thread, where only an exact six-byte match with the remote
 * connect acknowledgement has any effect. That match stops connecting and sends an analytics event
 * with the remote link's device name. It then shows the connected remote icon and starts the
 * loader. Any other data is ignored.
 */
package com.torrodor.device;

import com.torrodor.ble.BleCommands;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.activities.Analytics;

import java.util.Arrays;

final class RemoteDataRunnable implements Runnable {
    final RemoteDataListener listener;
    final byte[] data;

    RemoteDataRunnable(RemoteDataListener listener, byte[] data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        if (this.data != null && this.data.length > 0 && this.data.length == 6 && Arrays.equals(this.data, BleCommands.remoteConnectAck)) {
            this.listener.connect.stopConnecting();
            if (this.listener.connect.remoteLink != null) {
                Analytics.getInstance().sendEventFromResources(R.string.ga_gw_category_connect, R.string.ga_gw_action_connect_dock, this.listener.connect.remoteLink.getDeviceName());
            }
            if (this.listener.connect.remoteIcon != null) {
                this.listener.connect.remoteIcon.setImageResource(R.drawable.allproj_device_remote_connect);
            }
            // The loader starts even when there is no remote icon.
            Connect.startLoader(this.listener.connect);
        }
    }
}
