/*
 * Dialog button handler. On the positive button with API 18 or later, it asks the Bluetooth
 * adapter to turn on, then schedules a toast after 1.5 s and a scan after 3.5 s on the activity's
 * handler.
 */
package com.torrodor.stick;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

final class BluetoothEnableListener implements DialogInterface.OnClickListener {
	final Main activity;

	BluetoothEnableListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// BluetoothManager exists only from JELLY_BEAN_MR2 onward, hence the version check; other
		// buttons do nothing.
		if (which == DialogInterface.BUTTON_POSITIVE &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final BluetoothManager bluetoothManager = (BluetoothManager)activity.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothManager.getAdapter().enable();

			// Both tasks are posted here, so the scan runs 2 s after the toast.
			activity.handler.postDelayed(new BluetoothToastTask(this), 1500L);
			activity.handler.postDelayed(new DelayedStartTask(this), 3500L);
		}
	}
}
