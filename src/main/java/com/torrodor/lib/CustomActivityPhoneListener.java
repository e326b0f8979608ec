/*
 * Call-state listener that CustomActivity registers in onCreate and unregisters in onDestroy;
 * neither the off-hook nor the ringing case takes any action beyond the superclass call.
 */
package com.torrodor.lib;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CustomActivityPhoneListener extends PhoneStateListener {
	final CustomActivity activity;

	/*package*/ CustomActivityPhoneListener(CustomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		}
	}
}
