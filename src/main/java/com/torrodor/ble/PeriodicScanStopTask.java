/*
 * Turns scanning off, then posts manager.connectCheckTask on manager.handler to run 500 ms later.
 */
package com.torrodor.ble;

/**
 * 關閉掃描，500 ms 後排入下一個任務。
 */
final class PeriodicScanStopTask implements Runnable {

    final BleDockManager manager;

    PeriodicScanStopTask(BleDockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.setScanning(false);
        this.manager.handler.postDelayed(this.manager.connectCheckTask, 500L);
    }
}
