/*
 * Handles the reply to the finish-order request. On failure it shows a dialog whose OK button
 * retries through RetryPaymentCallback. On success it broadcasts the purchased StorageInfo when
 * present, signals a space change, shows a toast and closes the payment screen.
 */
package com.galnovio.wonderfie.payment.gui;

import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.payment.PaymentHelper;
import com.galnovio.wonderfiepayment.R;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseResultCallback implements LoadCallback {
	
	final WFPaymentActivity activity;
	
	final String paymentResult;
	
	PurchaseResultCallback(WFPaymentActivity activity, String paymentResult) {
		this.activity = activity;
		this.paymentResult = paymentResult;
	}
	
	@Override
	public final void onLoaded(LoadResult result) {
		// The dialog cannot be dismissed with back. OK resends the finish request with the same
		// payment result; Cancel leaves it.
		if (result.isFailed()) {
			ActionDialog dialog = new ActionDialog(activity);
			dialog.setCancelable(false);
			dialog.setMessage(result.getMessage());
			dialog.setPrimaryButton(android.R.string.cancel, null);
			dialog.setSecondaryButton(android.R.string.ok,
					new RetryPaymentCallback(activity, paymentResult));
			dialog.show();
		} else {
			JSONObject storageInfo = (JSONObject) result.getData();
			// A missing or non-object StorageInfo key throws JSONException. That skips the
			// broadcast and space notification, but the toast and finish below still run.
			try {
				String purchaseResult = storageInfo.getJSONObject("StorageInfo")
						.toString();
				Bundle args = new Bundle();
				args.putString("purchase_result", purchaseResult);
				// The broadcast carries the StorageInfo object, serialized as a JSON string, under
				// purchase_result.
				WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.space.purchased", args);
				PaymentHelper.notifySpaceChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Toast.makeText(activity.getApplicationContext(),
					R.string.wf_payment_finish, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
