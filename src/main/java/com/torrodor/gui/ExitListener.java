/*
 * Reacts to a dock status callback by resetting the capture and finishing the activity.
 */
package com.torrodor.gui;

import com.torrodor.ble.StatusCallback;

final class ExitListener implements StatusCallback {
    final PanoramaActivity activity;

    ExitListener(PanoramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(int status) {
        // It exits when the dock is disconnected or captureState is 1, whatever the status code.
        if (!this.activity.dockManager.isDockConnected() || this.activity.captureState == 1) {
            this.activity.resetCapture(true);
            this.activity.finish();
        }
    }
}
