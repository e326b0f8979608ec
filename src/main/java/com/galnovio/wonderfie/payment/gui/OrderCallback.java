/*
 * Handles the reply to the order-creation load. On failure it shows the message; on success it
 * stores the order JSON on the activity and starts billing for the selected plan, reporting the
 * outcome to PaymentMessageCallback.
 */
package com.galnovio.wonderfie.payment.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.payment.billing.google.NonConnectedCancelListener;

import org.json.JSONObject;

final class OrderCallback implements LoadCallback {
	
	final WFPaymentActivity activity;
	
	OrderCallback(WFPaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLoaded(LoadResult result) {
		if (result.isFailed()) {
			Toast.makeText(activity, result.getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			// orderInfo is stored first because PaymentMessageCallback reads activity.orderInfo
			// when it reports the payment result.
			activity.orderInfo = (JSONObject) result.getData();
			if (activity.paymentTask == null) {
				activity.paymentTask = new NonConnectedCancelListener(activity);
			}
			activity.paymentTask.startPayment(activity.getSelectedItem(),
					new PaymentMessageCallback(activity));
		}
	}
}
