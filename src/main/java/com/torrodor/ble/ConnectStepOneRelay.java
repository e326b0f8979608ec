/*
 * Wraps a StatusCallback so that status 0 first disconnects the dock through the manager; every
 * status is then forwarded to the wrapped callback, if one was given.
 */
package com.torrodor.ble;

/**
 * 連線狀態回呼中繼：狀態 0 時中斷 Dock，再轉交原回呼。
 */
final class ConnectStepOneRelay implements StatusCallback {

    final BleDockManager manager;
    private final StatusCallback callback;

    ConnectStepOneRelay(BleDockManager manager, StatusCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onStatus(int status) {
        if (status == 0) {
            this.manager.disconnectDock();
        }
        if (callback != null)
            callback.onStatus(status);
    }
}
