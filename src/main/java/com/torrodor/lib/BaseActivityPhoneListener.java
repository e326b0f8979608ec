/*
 * Receives call-state changes for a BaseActivity, which registers it in onCreate and unregisters
 * it in onDestroy; a ringing call makes it call the activity's logClassName, and the off-hook
 * state is ignored.
 */
package com.torrodor.lib;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class BaseActivityPhoneListener extends PhoneStateListener {
	final BaseActivity activity;

	/*package*/ BaseActivityPhoneListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			activity.logClassName();
			break;
		}
	}
}
