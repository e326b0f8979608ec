/*
 * Fragment-activity base that runs full screen with the screen on and raises brightness to 255
 * while it is shown. onCreate registers receivers for dialog closing and screen off/on plus a
 * call-state listener, saves the user's brightness on a fresh start, then raises it; onDestroy
 * releases the receivers and listener but leaves brightness alone. restoreAndGoHome, which the
 * call-state listener runs when the phone rings, writes the saved values back and then leaves.
 */
package com.torrodor.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.torrodor.camera.BrightnessHelper;

/**
 * Full-screen fragment activity that keeps the screen on and raises the
 * screen brightness while shown, restoring the saved brightness on exit.
 */
public abstract class CustomFragmentActivity extends FragmentActivity {

	private BroadcastReceiver closeDialogReceiver = new CustomFragmentActivityCloseDialogsReceiver(this);
	private BroadcastReceiver screenReceiver = new CustomFragmentActivityScreenReceiver(this);
	private PhoneStateListener phoneStateListener = new CustomFragmentActivityPhoneListener(this);

	/**
	 * Reads the values onCreate saved in the "TorroDor" preferences, falling back to 255 with auto
	 * on when none exist.
	 */
	protected final void restoreAndGoHome() {
		if (InternalAppCheck.isInternalApp(CustomFragmentActivity.this)) {
		} else {
		}

		SharedPreferences prefs = getSharedPreferences("TorroDor",
				Activity.MODE_PRIVATE);
		BrightnessHelper.setBrightness(this,
				prefs.getInt("Lightness", 255));
		if (prefs.getBoolean("AutoBrightness", true)) {
			BrightnessHelper.enableAutoBrightness(this);
		} else {
			BrightnessHelper.disableAutoBrightness(this);
		}

		if (InternalAppCheck.isInternalApp(CustomFragmentActivity.this)) {
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_HOME);
			// setFlags replaces the intent's flags, so only NEW_TASK is set here.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			System.exit(0);
		} else {
			finish();
		}
	}

	/**
	 * Final, so subclasses cannot change this setup order, and there is no initialize() hook here.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// CLOSE_SYSTEM_DIALOGS
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, intentFilter);

		// screenReceiver
		IntentFilter screenStateIntentFilter = new IntentFilter();
		screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenStateIntentFilter);

		// phoneStateListener
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Values are saved on a fresh start only, so a recreation while raised keeps
		// the user's original brightness.
		if (savedInstanceState == null) {
			PrefHelper.putPreference(CustomFragmentActivity.this, "TorroDor",
					"Lightness", BrightnessHelper.getBrightness(this));
			PrefHelper.putPreference(CustomFragmentActivity.this, "TorroDor",
					"AutoBrightness",
					BrightnessHelper.isAutoBrightnessEnabled(this));
		}
		// The raise runs on every creation; e.g. starting at 80 saves 80 and sets 255, and a later
		// recreation finds 255 but leaves the saved 80 in place.
		if (BrightnessHelper.getBrightness(this) < 255) {
			BrightnessHelper.setBrightness(this, 255);
		}
		if (BrightnessHelper.isAutoBrightnessEnabled(this)) {
			BrightnessHelper.disableAutoBrightness(this);
		}
	}

	/**
	 * Brightness is not restored here; only restoreAndGoHome puts the saved values back.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (closeDialogReceiver != null) {
			unregisterReceiver(closeDialogReceiver);
			closeDialogReceiver = null;
		}

		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}

		if (phoneStateListener != null) {
			TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}
}
