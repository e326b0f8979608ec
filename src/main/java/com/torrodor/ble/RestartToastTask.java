/*
 * Shows a long toast on BleController's static activity telling the user to restart the remote's
 * power.
 */
package com.torrodor.ble;

import android.widget.Toast;

final class RestartToastTask implements Runnable {
	final BleGattCallback owner;

	RestartToastTask(BleGattCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(BleController.activity, "Remote restart power\uff01",
				Toast.LENGTH_LONG).show();
	}
}
