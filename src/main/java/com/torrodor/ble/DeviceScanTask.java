/*
 * While manager.scanning stays true, rebuilds the dock and remote lists from
 * manager.scannedDevices on every pass, posts a DeviceScanResultTask to the UI thread, and sleeps
 * 250 ms. Both lists are cleared at the start of each pass, so they hold only what scannedDevices
 * contains now.
 */
package com.torrodor.ble;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * 掃描期間持續依裝置名稱將已掃到的裝置分成 Dock 與 Remote 清單，並在 UI 執行緒發佈結果。
 */
final class DeviceScanTask implements Runnable {

    final BleDockManager manager;
    private final ScanListener scanCallback;

    DeviceScanTask(BleDockManager manager, ScanListener scanCallback) {
        this.manager = manager;
        this.scanCallback = scanCallback;
    }

    @Override
    public final void run() {
        // 當掃描旗標為 true 時持續掃描
        while (manager.scanning) {
            manager.dockDevices.clear();
            manager.remoteDevices.clear();
            for (int n = 0; n < manager.scannedDevices.size(); ++n) {
                BluetoothDevice device = manager.scannedDevices.get(n);
                // A device with no name can't match either name list, so it is skipped.
                if (device.getName() == null) {
                    continue;
                }

                // 使用名稱比對分類 Dock 與 Remote，已在清單中的不重複加入
                if (Arrays.asList(BleDockManager.dockDeviceNames).contains(device.getName())
                        && !BleDockManager.containsDevice(manager.dockDevices, device)) {
                    // Dock names are tested first, so a name found in both arrays is listed only
                    // as a dock; the tag passed to createDeviceInfo is "1" here and "2" for
                    // remotes.
                    manager.dockDevices.add(manager.dockDevices.size(), manager.createDeviceInfo(device, "1"));
                } else if (Arrays.asList(BleDockManager.remoteDeviceNames).contains(device.getName())
                        && !BleDockManager.containsDevice(manager.remoteDevices, device)) {
                    manager.remoteDevices.add(manager.remoteDevices.size(), manager.createDeviceInfo(device, "2"));
                }
            }

            if (manager.activity != null)
                manager.activity.runOnUiThread(new DeviceScanResultTask(this, scanCallback));

            // 每 250 ms 更新一次
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                // An interrupt is printed and ignored; only manager.scanning turning false ends
                // the loop.
                e.printStackTrace();
            }
        }
    }
}
