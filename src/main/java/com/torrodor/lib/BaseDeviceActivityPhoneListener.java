/*
 * Call-state listener owned by a BaseDeviceActivity, registered in its onCreate and unregistered
 * in onDestroy; when the phone rings it calls the activity's public logClassName, and the off-hook
 * state is ignored.
 */
package com.torrodor.lib;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class BaseDeviceActivityPhoneListener extends PhoneStateListener {
	final BaseDeviceActivity activity;

	/*package*/ BaseDeviceActivityPhoneListener(BaseDeviceActivity activity) {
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
