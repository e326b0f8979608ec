package com.torrodor.integration;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on the Bluetooth dialog asks the system to turn Bluetooth on.
 */
final class BluetoothOpenListener implements DialogInterface.OnClickListener {
    final Main main;

    BluetoothOpenListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        main.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
