/*
 * Base for activities that run full screen in portrait with the screen kept on. onCreate
 * configures the window, then registers a close-system-dialogs receiver, a screen on/off receiver
 * and a call-state listener, and onDestroy releases all three and nulls their fields. goHome
 * either sends the user to the launcher and ends the process, for package names InternalAppCheck
 * recognizes, or just finishes. The camera, volume and back keys are reported as consumed.
 */
package com.torrodor.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen portrait activity that keeps the screen on and listens for
 * system dialogs, screen state and call state.
 */
@SuppressLint("Override")
public abstract class BaseActivity extends Activity {
	/**
	 * Each helper is built with this activity during construction, before onCreate registers it;
	 * the null checks in onDestroy rely on these fields staying non-null until then.
	 */
	private BroadcastReceiver closeDialogReceiver = new BaseActivityCloseDialogsReceiver(this);
	private BroadcastReceiver screenReceiver = new BaseActivityScreenReceiver(this);
	private PhoneStateListener phoneStateListener = new BaseActivityPhoneListener(this);

	protected final void goHome() {
		if (InternalAppCheck.isInternalApp(BaseActivity.this)) {
			logClassName();
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_HOME);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			// System.exit(0) terminates the whole process right after finish(), so nothing after
			// goHome in the caller runs on this path.
			System.exit(0);
		} else {
			finish();
		}
	}
	
	protected final void logClassName() {
		getClass().getSimpleName();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before any content is added to the window, so the window
		// is configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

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

	/**
	 * super.onKeyDown still runs for its side effects but its result is dropped; back, camera and
	 * volume keys return true, any other key false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		return keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_BACK;
	}
}
