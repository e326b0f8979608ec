package com.torrodor.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-state receiver for CustomFragmentActivity. No screen state triggers any action on the activity.
 */
final class CustomFragmentActivityScreenReceiver extends BroadcastReceiver {
	final CustomFragmentActivity activity;

	/*package*/ CustomFragmentActivityScreenReceiver(CustomFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Screen off and screen on change nothing on this screen; the brightness it raised stays
		// raised until it leaves.
	}
}
