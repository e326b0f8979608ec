/*
 * Passed to connectDock by DeviceConnectRunnable, so the scan-driven connect has no follow-up. The
 * stored runnable is never read here.
 */
package com.torrodor.stick;

import com.torrodor.ble.BooleanCallback;

/**
 * Empty connect-result callback.
 */
final class NoOpResultCallback implements BooleanCallback {
    final DeviceConnectRunnable connectRunnable;
    @Override // No-op
    public final void onResult(boolean success) {
    }

    NoOpResultCallback(DeviceConnectRunnable connectRunnable) {
        this.connectRunnable = connectRunnable;
    }
}
