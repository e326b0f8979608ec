/*
 * Call-state listener for CustomFragmentActivity: a ringing call makes the activity restore the
 * saved brightness and leave through restoreAndGoHome, while the off-hook state is ignored.
 */
package com.torrodor.lib;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CustomFragmentActivityPhoneListener extends PhoneStateListener {
	final CustomFragmentActivity activity;

	/*package*/ CustomFragmentActivityPhoneListener(CustomFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			activity.restoreAndGoHome();
			break;
		}
	}
}
