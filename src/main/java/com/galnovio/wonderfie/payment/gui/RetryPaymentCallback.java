/*
 * Runs when OK is pressed on the failure dialog. It rebuilds the same finish-order request as
 * PaymentMessageCallback from the activity's current orderInfo and payment way plus the kept
 * result string. The reply goes to a new PurchaseResultCallback, so a repeated failure offers the
 * retry again.
 */
package com.galnovio.wonderfie.payment.gui;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;

import java.util.HashMap;
import java.util.Map;

final class RetryPaymentCallback implements ActionCallback {
	
	final WFPaymentActivity activity;
	
	final String paymentResult;
	
	RetryPaymentCallback(WFPaymentActivity activity, String paymentResult) {
		this.activity = activity;
		this.paymentResult = paymentResult;
	}

	@Override
	public final void onClicked() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("orderInfo", activity.orderInfo);
		parameters.put("paymentResult", paymentResult);
		parameters.put("payment_way", activity.paymentWay);
		
		LoadRequest finishRequest = new LoadRequest(parameters);
		finishRequest.setForceReload(true);
		finishRequest.setUseCache(true);
		// reports the payment result again to finish the order
		activity.getPaymentApi().load(2014120902,
				finishRequest, new PurchaseResultCallback(activity, paymentResult));
	}

}
