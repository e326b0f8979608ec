/*
 * Stand-in for the app's Google Play in-app billing helper (the class the code names
 * NonConnectedCancelListener: isAvailable, startPayment, handleActivityResult). Play's purchase
 * screen is not there: startPayment answers as that screen would, through handleActivityResult
 * with the helper's request code. It answers unpaid (RESULT_CANCELED, an empty payment result)
 * unless a test has set purchase, the purchase data that Play hands back for a paid order.
 */
package com.galnovio.wonderfie.payment.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovio.wonderfie.payment.model.StorageItem;
import com.galnovio.wonderfie.util.MessageCallback;

public final class NonConnectedCancelListener {

    /** The request code of the purchase screen. */
    static final int REQUEST_CODE = 10001;

    /** The purchase data Play answers with (JSON text); null answers unpaid. Only tests set it. */
    public static String purchase;

    /** The product ids that went to billing, in order. */
    public static final java.util.List<String> requested = new java.util.ArrayList<String>();

    private final Activity activity;

    private MessageCallback callback;

    public NonConnectedCancelListener(Activity activity) {
        this.activity = activity;
    }

    /** Billing is there (the stand-in is always installed). */
    public boolean isAvailable() {
        return true;
    }

    /** Starts the purchase of the item's product; the answer comes on the main thread. */
    public void startPayment(StorageItem item, MessageCallback callback) {
        this.callback = callback;
        requested.add(item.getProductId());
        final Intent data = new Intent();
        final int resultCode;
        if (purchase != null) {
            data.putExtra("INAPP_PURCHASE_DATA", purchase);
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(REQUEST_CODE, resultCode, data);
            }
        });
    }

    /**
     * Takes the purchase screen's result: the purchase data on RESULT_OK, otherwise an empty
     * payment result. Answers false for another request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        Message message = Message.obtain();
        message.obj = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringExtra("INAPP_PURCHASE_DATA") : "";
        MessageCallback answered = callback;
        callback = null;
        answered.deliver(message);
        return true;
    }
}
