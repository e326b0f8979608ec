/*
 * Hands remote packets to a RemoteDataRunnable on the UI thread, and drops them once Connect is
 * finishing.
 */
package com.torrodor.device;

import com.torrodor.ble.PacketListener;

final class RemoteDataListener implements PacketListener {
    final Connect connect;

    RemoteDataListener(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void onPacket(byte[] bytes) {
        if (!this.connect.isFinishing()) {
            this.connect.runOnUiThread(new RemoteDataRunnable(this, bytes));
        }
    }
}
