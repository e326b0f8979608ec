/*
 * Shows the bluetoothStart string as a long toast, using the activity held by the
 * BluetoothEnableListener that scheduled it.
 */
package com.torrodor.stick;

import android.widget.Toast;

import com.galnovio.gw.R;

final class BluetoothToastTask implements Runnable {
	final BluetoothEnableListener owner;

	BluetoothToastTask(BluetoothEnableListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, owner.activity.getString(R.string.bluetoothStart), Toast.LENGTH_LONG).show();
	}
}
