/*
 * Receives the billing outcome as a message and reports it through the finish-order load, together
 * with the stored order JSON and payment way. The reply goes to PurchaseResultCallback, which
 * keeps the same result string for retries.
 */
package com.galnovio.wonderfie.payment.gui;

import android.os.Message;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.util.MessageCallback;

import java.util.HashMap;
import java.util.Map;

final class PaymentMessageCallback implements MessageCallback {
	
	final WFPaymentActivity activity;
	
	PaymentMessageCallback(WFPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message message) {
		// A null message is reported as an empty result string. Otherwise message.obj is cast to
		// String, so another type would throw ClassCastException.
		String paymentResult = message != null ? (String) message.obj : "";
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("orderInfo", activity.orderInfo);
		parameters.put("paymentResult", paymentResult);
		parameters.put("payment_way", activity.paymentWay);
		
		LoadRequest finishRequest = new LoadRequest(parameters);
		finishRequest.setForceReload(true);
		finishRequest.setUseCache(true);
		// reports the payment result to finish the order
		activity.getPaymentApi().load(2014120902,
				finishRequest, new PurchaseResultCallback(activity, paymentResult));
	}
}
