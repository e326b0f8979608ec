/*
 * Runs on Main's UI handler after a connection status change. It shows the dock client's name and
 * makes the connector drop its address and redraw. When the device is known but disconnected, it
 * also restores the flash button, resets the panels, clears any pending orientation action and
 * shows the orientation dialog. A timeout toast appears unless the connector dialog is already
 * showing. The zoom slider is hidden in every case.
 */
package com.torrodor.stick;

import android.widget.Toast;
import com.torrodor.ui.ToastHelper;
import com.galnovio.gw.R;

// Update UI with new connection status
final class ConnectionResultTask implements Runnable {
    final ConnectionCallback callback;

    ConnectionResultTask(ConnectionCallback connectionCallback) {
        callback = connectionCallback;
    }

    @Override
    public final void run() {
        if (callback.activity.deviceTitleBar != null) {
            callback.activity.deviceTitleBar.setText(callback.activity.deviceManager.getDockClient().getDeviceName());
        }

        if (callback.activity.deviceConnector != null) {
            callback.activity.deviceConnector.setDockAddress((String) null);
            callback.activity.deviceConnector.refresh();
        }

        // A null device skips this whole branch; only a device object whose connected flag is
        // false enters it.
        if (callback.activity.device != null && !callback.activity.device.connected) {
            // Restore flash button
            if (callback.activity.flashButton != null) {
                callback.activity.flashButton.setSelected(false);
            }

            callback.activity.resetPanels();
            if (callback.activity.pendingAction != null) {
            	Main.clearPendingOrientationAction(callback.activity);
            }
            if (callback.activity.orientationDialog != null) {
                callback.activity.orientationDialog.show();
            }

            if (callback.activity.deviceConnector == null || !callback.activity.deviceConnector.isShowing()) {
                // The message joins the timeout and connection-failure strings with a single
                // space.
                ToastHelper.show(callback.activity, callback.activity.getString(R.string.Timeout) + " "
                        + callback.activity.getString(R.string.Wand_connection_failure), Toast.LENGTH_LONG, callback.activity.zoomToast);
            }

        }
        callback.activity.hideZoomSlider();
    }
}
