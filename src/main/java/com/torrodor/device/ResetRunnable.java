/*
 * When run, calls reset on the session manager of the Connect held by its EnableBluetoothListener.
 */
package com.torrodor.device;

final class ResetRunnable implements Runnable {
    final EnableBluetoothListener listener;

    ResetRunnable(EnableBluetoothListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.connect.sessionManager.reset();
    }
}
