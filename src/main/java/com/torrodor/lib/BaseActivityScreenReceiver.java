package com.torrodor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-state receiver for BaseActivity. Screen off and on only call logClassName.
 */
final class BaseActivityScreenReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	/*package*/ BaseActivityScreenReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Screen off and screen on only log; this screen has no hook for them.
		if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			activity.logClassName();
		}
	}
}
