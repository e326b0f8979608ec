package com.torrodor.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * 將 Dock 與 Remote 裝置清單交給掃描監聽器。
 */
final class DeviceScanResultTask implements Runnable {

    final DeviceScanTask task;
    private final ScanListener callback;
    private final List<DeviceInfo> dockDevices;
    private final List<DeviceInfo> remoteDevices;

    DeviceScanResultTask(DeviceScanTask task, ScanListener callback) {
        this.task = task;
        this.callback = callback;
        // Copied on the scan thread after this pass filled the lists, before the next pass clears
        // them.
        this.dockDevices = new ArrayList<DeviceInfo>(task.manager.dockDevices);
        this.remoteDevices = new ArrayList<DeviceInfo>(task.manager.remoteDevices);
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onDevicesFound(dockDevices, remoteDevices);
        }
    }
}
