package com.torrodor.integration;

import com.torrodor.ble.DataCallback;
import com.torrodor.gimbal.GimbalAngles;

/**
 * The dock's events (DockPacketTask's codes): a panorama pan step done (210) takes the next
 * picture; a dock firmware that needs updating (220, or 230 to recover a broken one, which forces
 * it) asks to update from the shipped file; the dock's version (260) and its connection (301)
 * refresh the dock state on screen; the dock's yaw (814) and pitch (815) replies give the position
 * a move path key point is added at.
 */
final class DockCommandListener implements DataCallback {
    final Main main;

    DockCommandListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onEvent(final int messageType, byte[] payload) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (main.isFinishing() || main.deviceManager == null) {
                    return;
                }
                if (messageType == 210) {
                    if (main.panorama != null && main.panorama.isRunning()) {
                        main.panorama.scheduleNext();
                    }
                } else if (messageType == 220) {
                    Main.showFirmwareUpdateDialog(main, false);
                } else if (messageType == 230) {
                    Main.showFirmwareUpdateDialog(main, true);
                } else if (messageType == 260 || messageType == 301) {
                    main.updateDeviceState();
                } else if (messageType == 814) {
                    main.reportedPan = GimbalAngles.readYaw(payload);
                } else if (messageType == 815) {
                    main.reportedTilt = GimbalAngles.readPitch(payload);
                    // The pitch reply ends the answer to REQUEST_POSITION: the key point asked
                    // for is added at that position.
                    if (main.waitingForPosition && main.positionReplyTask != null) {
                        main.waitingForPosition = false;
                        main.positionReceived = true;
                        main.recordHandler.post(main.positionReplyTask);
                    }
                }
            }
        });
    }
}
