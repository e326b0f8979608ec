/*
 * Filters BLE scan results for a dock or remote that matches the chosen product, and posts a
 * connect task for each to uiHandler 100 ms later. Each device kind is throttled by its own
 * last-attempt time in Main, checked against scanInterval. Scanning stops once every device the
 * product needs is connected or has just been scheduled.
 */
package com.torrodor.integration;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.ProductPrefs;

/**
 * BLE 掃描回呼監聽器。
 *
 * 掃描到符合所選產品的底座或遙控器時，經過最小間隔檢查後
 * 延遲 100ms 發起連線；所需裝置都已連線時停止掃描。
 *
 * @see BluetoothAdapter.LeScanCallback
 */
final class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    final Main main;
    BleScanCallback(Main main) { this.main = main; }
    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Whether the chosen product uses a remote decides whether scanning must wait for a remote
        // before it can stop.
        boolean isRemoteCapable = DeviceMatcher.hasRemoteControl(ProductPrefs.getChoiceProduct(main));
        // Scanning stops if there is no device manager, or if the dock is connected and either no
        // remote is needed or the remote is connected too.
        if (main.deviceManager == null || (main.deviceManager.isDockConnected() && (!isRemoteCapable || main.deviceManager.isRemoteConnected()))) {
            main.stopLeScan();
            return;
        }
        if (DeviceMatcher.matchesProduct(ProductPrefs.getChoiceProduct(main), device)) {
            // The attempt time is stamped before posting. For example, with scanInterval 3000, a
            // second dock hit 1200 ms after the last attempt is dropped.
            if (main.deviceManager.getDockClient() != null && !main.deviceManager.getDockClient().connected && !main.isFinishing() && main.uiHandler != null && System.currentTimeMillis() - main.lastDockScanTime > main.scanInterval) {
                main.lastDockScanTime = System.currentTimeMillis();
                main.uiHandler.postDelayed(new DeviceConnectTask(this, device), 100L);
                // The scan is stopped at once unless a remote is still needed and not yet
                // connected.
                if (!isRemoteCapable || main.deviceManager.getRemoteClient() == null || main.deviceManager.getRemoteClient().connected) {
                    main.stopLeScan();
                }
            }
        } else if (DeviceMatcher.matchesRemote(ProductPrefs.getChoiceProduct(main), device) && isRemoteCapable && main.deviceManager.getRemoteClient() != null && !main.deviceManager.getRemoteClient().connected && System.currentTimeMillis() - main.lastRemoteScanTime > main.scanInterval) {
            main.lastRemoteScanTime = System.currentTimeMillis();
            if (!main.isFinishing() && main.uiHandler != null) {
                main.uiHandler.postDelayed(new DeviceBindTask(this, device), 100L);
            }
            // Scanning stops here unless a dock client still waits to connect.
            if (main.deviceManager.getDockClient() == null || main.deviceManager.getDockClient().connected) {
                main.stopLeScan();
            }
        }
    }
}
