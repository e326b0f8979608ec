/*
 * Turns any remote status callback into a RemoteEventRunnable on the UI thread. It ignores the
 * status value and does nothing once Connect is finishing.
 */
package com.torrodor.device;

import com.torrodor.ble.StatusCallback;

final class RemoteEventListener implements StatusCallback {
    final Connect connect;

    RemoteEventListener(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void onStatus(int i) {
        if (!this.connect.isFinishing()) {
            this.connect.runOnUiThread(new RemoteEventRunnable(this));
        }
    }
}
