/*
 * Base for full-screen, screen-on activities that can raise brightness to 255 and put it back.
 * onCreate configures the window, runs the subclass's initialize(), and registers receivers for
 * dialog closing and for screen off, on and user present, plus a call-state listener; onDestroy
 * releases all of them. saveBrightness must run before restoreBrightness for the restore to return
 * the user's values, since both go through the "TorroDor" preferences. restoreAndExit restores
 * brightness, then either leaves for the launcher or finishes. Camera and back keys are consumed,
 * volume keys are not.
 */
package com.torrodor.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.torrodor.camera.BrightnessHelper;

/**
 * Full-screen activity that keeps the screen on and can raise the screen
 * brightness, restoring the saved brightness on exit.
 */
public abstract class CustomActivity extends Activity {

	private BroadcastReceiver closeDialogReceiver = new CustomActivityCloseDialogsReceiver(this);
	private BroadcastReceiver screenReceiver = new CustomActivityScreenReceiver(this);
	private PhoneStateListener phoneStateListener = new CustomActivityPhoneListener(this);

	protected abstract void initialize();

	/**
	 * Hook run by restoreAndExit before brightness is restored, only for package names
	 * InternalAppCheck recognizes; empty by default.
	 */
	protected void onPhoneRinging() {
	}

	/**
	 * Subclass hooks for the screen receiver: the screen went off, came on, or was unlocked.
	 */
	public void onScreenOff() {
	}

	public void onScreenOn() {
	}

	public void onUserPresent() {
	}

	/**
	 * Stores the current level and auto mode first and changes them afterwards, so the saved pair
	 * is the user's setting; e.g. level 120 with auto on is saved as 120/true, then set to 255
	 * with auto off.
	 */
	protected final void saveBrightness() {
		PrefHelper.putPreference(CustomActivity.this, "TorroDor",
				"Lightness", BrightnessHelper.getBrightness(this));
		PrefHelper.putPreference(CustomActivity.this, "TorroDor",
				"AutoBrightness",
				BrightnessHelper.isAutoBrightnessEnabled(this));
		if (BrightnessHelper.getBrightness(this) < 255) {
			BrightnessHelper.setBrightness(this, 255);
		}
		if (BrightnessHelper.isAutoBrightnessEnabled(this)) {
			BrightnessHelper.disableAutoBrightness(this);
		}
	}

	/**
	 * With nothing saved, the defaults are 255 and auto on; the level is set before the auto mode
	 * is applied.
	 */
	protected final void restoreBrightness() {
		SharedPreferences prefs = getSharedPreferences("TorroDor",
				Activity.MODE_PRIVATE);
		BrightnessHelper.setBrightness(this,
				prefs.getInt("Lightness", 255));
		if (prefs.getBoolean("AutoBrightness", true)) {
			BrightnessHelper.enableAutoBrightness(this);
		} else {
			BrightnessHelper.disableAutoBrightness(this);
		}
	}

	/**
	 * InternalAppCheck is consulted before and after the restore; for recognized packages the
	 * process ends with System.exit(0) after finish(), otherwise the activity just finishes.
	 */
	public final void restoreAndExit() {
		if (InternalAppCheck.isInternalApp(CustomActivity.this)) {
			onPhoneRinging();
		}

		restoreBrightness();

		if (InternalAppCheck.isInternalApp(CustomActivity.this)) {
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_HOME);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			System.exit(0);
		} else {
			finish();
		}
	}
	
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			int i = getResources().getConfiguration().orientation;
		}
	}
	
	

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initialize();

		// CLOSE_SYSTEM_DIALOGS
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, intentFilter);

		// screenReceiver
		IntentFilter screenStateIntentFilter = new IntentFilter();
		screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// User present is registered here in addition to screen off and on.
		screenStateIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, screenStateIntentFilter);

		// phoneStateListener
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Camera and back return true; the volume keys are set to false explicitly, so they stay
		// unconsumed like any unlisted key.
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			ret = false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			ret = false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
		}

		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
