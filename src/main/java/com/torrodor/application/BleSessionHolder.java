/*
 * Lazily created singleton holding two BleControllers; each bind call attaches the activity and
 * returns the same controller. BleController stores the activity in a static field, so binding
 * either one rebinds both.
 */
package com.torrodor.application;

import android.app.Activity;

import com.torrodor.ble.BleController;

public final class BleSessionHolder {
	static BleSessionHolder instance;

	private BleController primary = new BleController();

	private BleController secondary = new BleController();

	public static BleSessionHolder getInstance() {
		if (instance == null) {
			instance = new BleSessionHolder();
		}
		return instance;
	}

	public BleController bindPrimary(Activity activity) {
		this.primary.attach(activity);
		return primary;
	}

	public BleController bindSecondary(Activity activity) {
		this.secondary.attach(activity);
		return secondary;
	}
}
