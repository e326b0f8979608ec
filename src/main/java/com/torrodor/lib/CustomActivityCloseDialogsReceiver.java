package com.torrodor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for CustomActivity's ACTION_CLOSE_SYSTEM_DIALOGS. The system sends it with reason "homekey" when
 * the home key is pressed; only that reason leaves the screen. Other reasons (recent apps, a
 * dialog closing) do nothing.
 */
final class CustomActivityCloseDialogsReceiver extends BroadcastReceiver {
	final CustomActivity activity;

	/*package*/ CustomActivityCloseDialogsReceiver(CustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			// In the listed packages this ends the process; elsewhere the activity only finishes.
			activity.restoreAndExit();
		}
	}
}
