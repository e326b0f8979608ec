/*
 * On any status report, it reloads the dock client into Main.device. Unless the activity is
 * finishing or has no UI handler, it then posts ConnectionResultTask to update the screen. The
 * status value itself is not read.
 */
package com.torrodor.stick;

import com.torrodor.ble.StatusCallback;

final class ConnectionCallback implements StatusCallback {
    final Main activity;

    ConnectionCallback(Main main) {
        activity = main;
    }

    @Override
    public final void onStatus(int status) {
        activity.device = activity.deviceManager.getDockClient();

        if (!activity.isFinishing() && activity.uiHandler != null) {
            activity.uiHandler.post(new ConnectionResultTask(this));
        }

    }
}
