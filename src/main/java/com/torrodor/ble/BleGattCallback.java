/*
 * Handles GATT events for one BleController and writes the results back into that controller's
 * fields. A connect starts service discovery. Discovery enables notifications, marks the
 * controller connected and schedules its first packet: the init packet for the dock ("1") or a
 * deferred command otherwise. A disconnect clears connected and ready, disconnects and closes the
 * controller, then passes the status to stateListener. Incoming notifications are routed by
 * connectedDeviceName to the primary or secondary dispatch.
 */
package com.torrodor.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * connectedDeviceName selects dock ("1") or remote ("2") handling. With any other value, notifications are
 * dropped.
 */
final class BleGattCallback extends BluetoothGattCallback {
	final BleController connection;

	BleGattCallback(BleController controller) {
		this.connection = controller;
	}

	@Override
	public final void onCharacteristicChanged(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic) {
		if (this.connection.connectedDeviceName.equals("1"))
			BleController.dispatchPrimaryData(this.connection, characteristic);
		else if (this.connection.connectedDeviceName.equals("2"))
			BleController.dispatchSecondaryData(this.connection, characteristic);
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// pendingCount holds the profile state value here, not a count.
			this.connection.pendingCount = BluetoothProfile.STATE_CONNECTED;
			Log.i("BLEClient", "Connected to GATT server.");
			// discoverServices only starts discovery; the setup continues in onServicesDiscovered.
			Log.i("BLEClient", "Attempting to start service discovery:"
					+ this.connection.gatt.discoverServices());

		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			this.connection.pendingCount = BluetoothProfile.STATE_DISCONNECTED;

			Log.i("BLEClient", "Disconnected from GATT server.");
			this.connection.connected = false;
			this.connection.ready = false;

			// The controller is disconnected and closed before the listener hears the status, so a
			// listener that reconnects finds a closed client.
			this.connection.disconnect();
			this.connection.close();


			if (this.connection.stateListener != null) {
				this.connection.stateListener.onStatus(status);
			}


			// address is cleared only after the listener call, so the listener still sees the old
			// value.
			this.connection.address = "";
		}

		// Status 133 is reported even when newState is neither state above. With a disconnect, the
		// branch above already notifies the listener.
		if (status == 133 && newState != BluetoothProfile.STATE_DISCONNECTED) {
			this.connection.address = "";


			if (this.connection.stateListener != null) {
				this.connection.stateListener.onStatus(status);
			}
		}

	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Assumes BleController.SERVICE exists with both characteristics, and that the notify
			// characteristic has at least one descriptor; otherwise this throws.
			this.connection.service = this.connection.gatt.getService(BleController.SERVICE);

			// writeCharacteristic holds CHAR and notification holds CHAR_WRITE. Both get local
			// notifications enabled, but the descriptor is written only for the second.
			this.connection.writeCharacteristic = this.connection.service.getCharacteristic(BleController.CHAR);
			this.connection.gatt.setCharacteristicNotification(this.connection.writeCharacteristic, true);

			this.connection.notification = this.connection.service.getCharacteristic(BleController.CHAR_WRITE);
			this.connection.gatt.setCharacteristicNotification(this.connection.notification, true);

			/** Descriptors */
			this.connection.clientDescriptorList = this.connection.notification.getDescriptors();
			this.connection.descriptor = this.connection.clientDescriptorList
					.get(0);
			this.connection.descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// Writing ENABLE_NOTIFICATION_VALUE to the descriptor asks the peripheral to send
			// notifications; setCharacteristicNotification alone only enables local delivery.
			this.connection.gatt.writeDescriptor(this.connection.descriptor);

			this.connection.pendingCount = BluetoothProfile.STATE_CONNECTED;
			StringBuilder stateInfo = new StringBuilder();
			stateInfo.append("mConnectionState ").append(this.connection.pendingCount);
			BleController.traceGattEvent();

			// connected becomes true only here, after discovery succeeds, not on STATE_CONNECTED.
			this.connection.connected = true;


			this.connection.address = "";

			// Only "1" takes the dock branch; any other id takes the remote branch here, whereas
			// onCharacteristicChanged drops ids other than "1" and "2".
			if (this.connection.connectedDeviceName.equals("1")) {
				final String dockAddress = this.connection.pref.getString("Select_Dock_Address", "");
				BleController.traceGattEvent();

				// The flag is keyed per address, so only the device saved under
				// "Select_Dock_Address" is checked; the toast runs on the UI thread.
				if (this.connection.pref.getBoolean("dockISPisUpdate" + dockAddress, false)) {
					BleController.activity.runOnUiThread(new DockRestartToast(this));
				}

				BleController.scheduleInitPacket(this.connection);
			} else {
				final String remoteAddress = this.connection.pref.getString("Select_Remote_Address", "");
				BleController.traceGattEvent();

				if (this.connection.pref.getBoolean("remoteISPisUpdate" + remoteAddress, false)) {
					BleController.activity.runOnUiThread(new RestartToastTask(this));
				}

				BleController.scheduleDeferredCommand(this.connection);
			}
		} else {
			Log.w("BLEClient", "onServicesDiscovered received: " + status);
		}

	}

}
