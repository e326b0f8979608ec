/*
 * When the dock link exists but is not connected, tells the session manager to forget the stored
 * Bluetooth device, clears it and refreshes the icons.
 */
package com.torrodor.device;

final class DockEventRunnable implements Runnable {
    final DockEventListener listener;

    DockEventRunnable(DockEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.connect.deviceLink != null && !this.listener.connect.deviceLink.connected) {
            if (this.listener.connect.bluetoothDevice != null) {
                this.listener.connect.sessionManager.forgetDevice(this.listener.connect.bluetoothDevice);
                // Cleared so that DockSelectRunnable, which needs a non-null device, will not
                // reconnect to it.
                this.listener.connect.bluetoothDevice = null;
            }
            this.listener.connect.refreshIcons();
        }
    }
}
