/*
 * Passes Bluetooth scan events on to the device popup held by Main. Each callback checks
 * main.devicePopup for null first, so events that arrive while it is null are dropped.
 */
package com.torrodor.integration;

import android.bluetooth.BluetoothDevice;
import com.torrodor.app.BluetoothScanListener;
import java.util.Map;

/**
 * The device popup's scanner: found remotes and docks go to the popup's list.
 */
final class BleScanListener implements BluetoothScanListener {
    final Main main;

    BleScanListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onScanFinished() {
        if (main.devicePopup != null) {
            main.devicePopup.refresh();
        }
    }

    @Override
    public final void onDevicesChanged(Map<String, BluetoothDevice> listProducts, Map<String, BluetoothDevice> dockProducts) {
        if (main.devicePopup != null) {
            main.devicePopup.updateDevices(listProducts, dockProducts);
        }
    }

    @Override
    public final void onStateChanged(boolean isReady, boolean scanFinished) {
        // Neither isReady nor scanFinished is read here; any state change just redraws the popup.
        if (main.devicePopup != null) {
            main.devicePopup.refresh();
        }
    }
}
