/*
 * Runnable that passes the end of a scan on to the scanner's listener, and does nothing when no
 * listener is set.
 */
package com.torrodor.app;

final class FinishScanRunner implements Runnable {
    final BleDeviceScanner scanner;
    
    FinishScanRunner(BleDeviceScanner scanner) {
        super();
        this.scanner = scanner;
    }
    
    @Override
    public final void run() {
        if(this.scanner.listener != null) {
            this.scanner.listener.onScanFinished();
        }
    }
}
