/*
 * Handles confirmation of the purchase prompt by opening the payment activity, by class name, from
 * the activity that showed the dialog.
 */
package com.galnovio.wonderfie.book.session;

import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.gui.BaseActivity;

final class PurchasePromptListener implements ActionCallback {

    final BaseActivity activity;
    final BookUploadTask owner;

    PurchasePromptListener(BookUploadTask owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClicked() {
        activity.openActivityByName("com.galnovio.wonderfie.payment.gui.WFPaymentActivity");
    }
}
