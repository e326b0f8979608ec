/*
 * Opens a firmware asset and streams it to a BleController on a background StreamReader thread,
 * checking each six-byte reply in onPacket. setListener and setErrorKeys must be called before
 * startUpdate, as BleDockManager does. startUpdate reports the length, registers a
 * BatteryLevelReceiver for battery broadcasts and starts the thread. onPacket finishes when
 * bytesSent equals ispLength, reports progress on other matching replies, and on a mismatched
 * reply stops the thread, writes both preference keys and calls onError.
 */
package com.torrodor.ble;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;

import com.torrodor.lib.PrefHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class FirmwareUpdater {
	byte[] buffer;
	InputStream ispStream;
	int ispLength;
	private Thread updateThread;
	int progress = 0;
	int bytesSent = 0;
	boolean updating = false;
	int retryCount = 0;
	BleController bleClient;
	private FirmwareUpdateListener listener;
	private String successKey;
	private String errorKey;
	private Activity activity;
	byte[] expectedAck = { 0x05, (byte) 0xAF, (byte) 0x91, 0x00, 0x00, 0x00 };


	public FirmwareUpdater(Activity activity, BleController bleClient,
			String firmwareFile) {
		this.activity = activity;

		this.bleClient = bleClient;
		AssetManager assetManager = activity.getAssets();

		try {
			this.ispStream = assetManager.open(firmwareFile);
			// ispLength is read from available() right after the asset is opened, and onPacket
			// treats it as the total to send.
			this.ispLength = this.ispStream.available();
			StringBuilder firmwareInfo = new StringBuilder();
			firmwareInfo.append("totalIspFileLen:").append(this.ispLength);
		} catch (IOException e) {
			// On failure ispStream stays null, so startUpdate reports onError and returns without
			// starting.
			e.printStackTrace();
		}

	}

	/**
	 * Writes the header of the chunk about to be sent; the device echoes it once the chunk checks
	 * out.
	 */
	static void sendExpectedAck(FirmwareUpdater updater) {
		updater.bleClient.writeData(updater.expectedAck);
	}

	void stopUpdating() {
		updating = false;
	}

	public final void finishUpdate() {
		if (listener != null)
			listener.onComplete();
	}

	public final void setListener(FirmwareUpdateListener listener) {
		this.listener = listener;
	}

	public final void setErrorKeys(String successKey, String errorKey) {
		this.successKey = successKey;
		this.errorKey = errorKey;
	}

	public final void onPacket(byte[] response) {
		// Replies that are null or not exactly six bytes are ignored.
		if (response != null && response.length > 0 && response.length == 6) {
			if (Arrays.equals(response, expectedAck)) {

				// Completion needs exact equality, so bytesSent must land on ispLength.
				// finishUpdate, not this branch, calls onComplete.
				if (bytesSent == ispLength) {
					updating = false;
					// successKey gets false on success and true on failure, so with
					// BleDockManager's keys "dockISPError" or "remoteISPError" reads true after a
					// failed update.
					PrefHelper.putPreference(activity, "TorroDor", successKey,
							false);

				} else {

					updating = true;
					if (listener != null)
						listener.onProgress(progress);
				}
			} else {
				updating = false;

				if (updateThread != null && !updateThread.isInterrupted()) {
					updateThread.interrupt();
					updateThread = null;
				}
				PrefHelper.putPreference(activity, "TorroDor", successKey,
						true);
				// errorKey gets "", and with BleDockManager's keys that erases the saved dock or
				// remote address.
				PrefHelper.putPreference(activity, "TorroDor", errorKey, "");
				if (listener != null)
					listener.onError();
			}
		}
	}

	public final void startUpdate() {

		if (ispStream == null) {
			if (listener != null)
				listener.onError();
			return;
		}
		if (listener != null)
			listener.onStart(ispLength);
		updating = true;
		BatteryLevelReceiver battReceiver = new BatteryLevelReceiver(this);
		activity.registerReceiver(battReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		updateThread = new Thread(new StreamReader(this));
		updateThread.start();
	}
}
