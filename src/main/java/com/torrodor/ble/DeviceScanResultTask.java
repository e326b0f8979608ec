package com.torrodor.ble;

/**
 * 將 Dock 與 Remote 裝置清單交給掃描監聽器。
 */
final class DeviceScanResultTask implements Runnable {

    final DeviceScanTask task;
    private final ScanListener callback;

    DeviceScanResultTask(DeviceScanTask task, ScanListener callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback != null) {
            // These are the manager's own list objects, which the scan loop clears and refills
            // every pass.
            callback.onDevicesFound(task.manager.dockDevices, task.manager.remoteDevices);
        }
    }
}
