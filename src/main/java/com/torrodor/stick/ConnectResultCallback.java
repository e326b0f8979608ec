package com.torrodor.stick;

import com.torrodor.ble.BooleanCallback;

final class ConnectResultCallback implements BooleanCallback {
    final DeviceFoundListener parent;
    @Override // Refreshes the device connector once the connect attempt reports back
    public final void onResult(boolean connected) {
        // Refreshes whatever the result; a missing connector is skipped.
        if (parent.main.deviceConnector != null) {
            parent.main.deviceConnector.refresh();
        }
    }

    ConnectResultCallback(DeviceFoundListener parent) {
        this.parent = parent;
    }
}
