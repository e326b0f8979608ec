/*
 * Clears the dock address shown in devicePopup and refreshes it when the popup exists, then calls
 * updateDeviceState in every case.
 */
package com.torrodor.integration;

/**
 * 在 {@link StateListener#onStatus} 後於 Handler 上執行，
 * 更新裝置面板與裝置列，並刷新裝置狀態。
 */
final class StateUpdateTask implements Runnable {
    private final StateListener owner;

    StateUpdateTask(StateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.main.devicePopup != null) {
            owner.main.devicePopup.setDockAddress((String) null);
            owner.main.devicePopup.refresh();
        }
        owner.main.updateDeviceState();
    }
}
