/*
 * Base for full-screen activities that keep the screen on, without fixing the orientation. Its
 * final onCreate configures the window, calls the subclass's initialize(), then registers a
 * close-system-dialogs receiver, a screen on/off receiver and a call-state listener, which
 * onDestroy releases. goHome leaves for the launcher and ends the process for package names
 * InternalAppCheck recognizes and otherwise just finishes; the camera, volume and back keys are
 * consumed.
 */
package com.torrodor.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen activity that keeps the screen on; subclasses set themselves
 * up in {@link #initialize()}.
 */
public abstract class BaseDeviceActivity extends Activity {
	
	private BroadcastReceiver closeDialogReceiver = new BaseDeviceActivityCloseDialogsReceiver(this);
	private BroadcastReceiver screenReceiver = new BaseDeviceActivityScreenReceiver(this);
	private PhoneStateListener phoneStateListener = new BaseDeviceActivityPhoneListener(this);
	
	/**
	 * Subclass setup hook; because onCreate is final, subclasses run their creation work here,
	 * after the window flags are set and before the receivers are registered.
	 */
	protected abstract void initialize();

	protected final void goHome() {
		if (InternalAppCheck.isInternalApp(BaseDeviceActivity.this)) {
			logClassName();
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_HOME);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			finish();
			// System.exit(0) ends the process right after finish(), so code after goHome does not
			// run on this path.
			System.exit(0);
		} else {
			finish();
		}
	}
	
	public final void logClassName() {
		getClass().getSimpleName();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Calling initialize() after requestWindowFeature keeps any content a subclass adds behind
		// that call, which is the order requestWindowFeature requires.
		initialize();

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Starts unconsumed; only the four handled keys set it to true, so for example
		// KEYCODE_ENTER reaches no branch and returns false.
		boolean ret = false;

		logClassName();

		if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			logClassName();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			logClassName();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			logClassName();
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			logClassName();
			ret = true;
		}

		return ret;
	}
}
