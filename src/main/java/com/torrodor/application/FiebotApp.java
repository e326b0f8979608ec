/*
 * Application subclass that builds two BleController objects and a default
 * WindowManager.LayoutParams as fields when the application object is created.
 */
package com.torrodor.application;

import android.app.Application;
import android.view.WindowManager;

import com.torrodor.ble.BleController;

public class FiebotApp extends Application {

	private BleController primaryBle = new BleController();

	private BleController secondaryBle = new BleController();

	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
}
