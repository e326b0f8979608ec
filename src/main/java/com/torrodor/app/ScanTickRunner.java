/*
 * Runnable that calls BleDeviceScanner.restartScan on its scanner when run, the same action as
 * ScanRestartRunner.
 */
package com.torrodor.app;

final class ScanTickRunner implements Runnable {
    final BleDeviceScanner scanner;
    
    ScanTickRunner(BleDeviceScanner scanner) {
        super();
        this.scanner = scanner;
    }
    
    @Override
    public final void run() {
        BleDeviceScanner.restartScan(this.scanner);
    }
}
