package com.torrodor.ble;

/**
 * Gets true when a connect starts and false after connectSaved disconnects.
 */
public interface BooleanCallback {
	public void onResult(boolean success);
}
