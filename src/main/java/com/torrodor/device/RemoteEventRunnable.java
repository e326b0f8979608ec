/*
 * When the remote link exists but is not connected, tells the session manager to forget the paired
 * device, clears it and refreshes the icons.
 */
package com.torrodor.device;

final class RemoteEventRunnable implements Runnable {
    final RemoteEventListener listener;

    RemoteEventRunnable(RemoteEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.connect.remoteLink != null && !this.listener.connect.remoteLink.connected) {
            if (this.listener.connect.pairedDevice != null) {
                this.listener.connect.sessionManager.forgetDevice(this.listener.connect.pairedDevice);
                // Cleared so that RemoteSelectRunnable, which needs a non-null paired device, will
                // not reconnect to it.
                this.listener.connect.pairedDevice = null;
            }
            this.listener.connect.refreshIcons();
        }
    }
}
