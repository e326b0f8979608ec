package com.torrodor.integration;

/**
 * 在 {@link StatusListener#onStatus} 後於 Handler 上執行，
 * 更新裝置面板與裝置列，並依錄影狀態刷新相關介面。
 */
final class ProgressUpdateTask implements Runnable {
    private final StatusListener owner;

    ProgressUpdateTask(StatusListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.main.devicePopup != null) {
            owner.main.devicePopup.setDockAddress((String) null);
            owner.main.devicePopup.refresh();
        }
        if (!Main.isDockConnected(owner.main)) {
            owner.main.updateDeviceState();
            // A recording with no running sequence is stopped, with the record button deselected
            // first.
            if (owner.main.cameraView != null && owner.main.cameraView.recording && owner.main.motionPath == null) {
                owner.main.videoButton.setSelected(false);
                owner.main.stopRecording();
            }
            // Main.showConnectAlert() runs only while the device bar is absent or closed.
            if (owner.main.devicePopup == null || !owner.main.devicePopup.isShowing()) {
                Main.showConnectAlert(owner.main);
            }
        }
        // The dock state is shown whatever the branch above decided.
        owner.main.updateDeviceState();
    }
}
