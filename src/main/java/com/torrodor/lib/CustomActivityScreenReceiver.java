package com.torrodor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-state receiver for CustomActivity: hands screen off, screen on and user present to the activity's hooks.
 */
final class CustomActivityScreenReceiver extends BroadcastReceiver {
	final CustomActivity activity;

	/*package*/ CustomActivityScreenReceiver(CustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.onScreenOff();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			activity.onScreenOn();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// The activity registers only SCREEN_OFF and SCREEN_ON, so this branch is not reached
			// from its own registration.
			activity.onUserPresent();
		}
	}
}
