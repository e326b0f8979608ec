/*
 * Shows a long toast with the bluetoothStart string, using the Connect activity as its context.
 * Like any toast, it must run on a thread with a Looper, such as the UI thread.
 */
package com.torrodor.device;

import android.widget.Toast;

import com.galnovio.gw.R;

final class StartToastRunnable implements Runnable {
    final EnableBluetoothListener listener;

    StartToastRunnable(EnableBluetoothListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Toast.makeText(this.listener.connect, this.listener.connect.getString(R.string.bluetoothStart), Toast.LENGTH_LONG).show();
    }
}
