package com.torrodor.ble;

/**
 * Gets the byte count at start, then progress, error and completion from FirmwareUpdater.
 */
public interface FirmwareUpdateListener {
	public void onStart(int dataSize);

	public void onProgress(int progress);

	public void onError();

	public void onComplete();
}
