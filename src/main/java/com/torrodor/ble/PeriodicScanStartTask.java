/*
 * Turns scanning on through the manager, then posts manager.ispRetryTask on manager.handler to run
 * 500 ms later.
 */
package com.torrodor.ble;

/**
 * 開啟掃描，500 ms 後排入下一個任務。
 */
final class PeriodicScanStartTask implements Runnable {

    final BleDockManager manager;

    PeriodicScanStartTask(BleDockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.stateListener != null) {
            BleStateListener sl = manager.stateListener;
        }
        manager.setScanning(true);
        manager.handler.postDelayed(manager.ispRetryTask, 500L);
    }
}
