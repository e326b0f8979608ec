/*
 * Handles the OK button of the Bluetooth prompt by switching the adapter on and scheduling two
 * follow-up tasks on the Connect screen's handler.
 */
package com.torrodor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;

final class EnableBluetoothListener implements DialogInterface.OnClickListener
{
    final Connect connect;
    
    EnableBluetoothListener(Connect connect)
    {
        this.connect = connect;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Only the OK button acts. Other buttons do nothing.
        if (paramInt == DialogInterface.BUTTON_POSITIVE)
        {
            BluetoothManager bluetoothManager = (BluetoothManager) connect.getSystemService(android.content.Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // enable() only starts switching Bluetooth on. The delays give the adapter time before
            // the toast at 1.5 s and the reset at 3.5 s, which is 2 s after the toast.
            bluetoothAdapter.enable();
            connect.handler.postDelayed(new StartToastRunnable(this), 1500L);
            connect.handler.postDelayed(new ResetRunnable(this), 3500L);
        }
    }
}
