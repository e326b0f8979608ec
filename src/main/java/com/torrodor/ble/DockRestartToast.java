/*
 * Runnable that shows a long toast about a dock power restart, using the activity held in
 * BleController.activity.
 */
package com.torrodor.ble;

import android.widget.Toast;

final class DockRestartToast implements Runnable {
    final BleGattCallback owner;

    DockRestartToast(BleGattCallback bleGattCallback) {
        owner = bleGattCallback;
    }

    @Override
    public final void run() {
        Toast.makeText(BleController.activity, "Dock restart power！", Toast.LENGTH_LONG).show();
    }
}
