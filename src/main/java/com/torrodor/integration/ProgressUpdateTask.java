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
        if (owner.main.devicePanel != null) {
            // Reads the dock's current state rather than the status passed to StatusListener.
            owner.main.devicePanel.updateState(owner.main.deviceManager.getDock().getState());
        }
        if (owner.main.deviceBar != null) {
            owner.main.deviceBar.setDockName((String) null);
            owner.main.deviceBar.refresh();
        }
        if (!Main.access$3900(owner.main)) {
            owner.main.refreshRecordState();
            // A recording with no running sequence is stopped, with the record button deselected
            // first.
            if (owner.main.cameraController != null && owner.main.cameraController.recording && owner.main.runningSequence == null) {
                owner.main.recordButton.setSelected(false);
                owner.main.stopRecording();
            }
            // Main.access$4000 runs only while the device bar is absent or closed.
            if (owner.main.deviceBar == null || !owner.main.deviceBar.isOpen()) {
                Main.access$4000(owner.main);
            }
        }
        // These two refreshes run whatever the branch above decided.
        owner.main.refreshControls();
        owner.main.refreshDeviceStatus();
    }
}
