/*
 * Fallback action that, when run, resets the Connect screen's scanning state, refreshes its icons,
 * then calls Connect.postWhenConnected, in that order.
 */
package com.torrodor.device;

import com.torrodor.callback.FallbackAction;

final class ConnectCallback implements FallbackAction {
    final Connect connect;

    ConnectCallback(Connect connect) {
        this.connect = connect;
    }

    @Override
    public final void execute() {
        Connect.resetScanning(this.connect);
        this.connect.refreshIcons();
        Connect.postWhenConnected(this.connect);
    }
}
