/*
 * Runnable that restarts scanning by passing its scanner to BleDeviceScanner.restartScan each time
 * it runs.
 */
package com.torrodor.app;

final class ScanRestartRunner implements Runnable {
    final BleDeviceScanner scanner;
    
    ScanRestartRunner(BleDeviceScanner scanner) {
        super();
        this.scanner = scanner;
    }
    
    @Override
    public final void run() {
        BleDeviceScanner.restartScan(this.scanner);
    }
}
