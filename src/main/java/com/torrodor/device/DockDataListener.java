/*
 * Hands dock byte data to a DockDataRunnable on the UI thread, and drops the data once Connect is
 * finishing.
 */
package com.torrodor.device;

import com.torrodor.ble.BytesCallback;

final class DockDataListener implements BytesCallback {
    final Connect connect;

    DockDataListener(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void onBytes(byte[] bytes) {
        if (!this.connect.isFinishing()) {
            this.connect.runOnUiThread(new DockDataRunnable(this, bytes));
        }
    }
}
