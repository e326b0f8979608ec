/*
 * Reports the end of a Facebook share dialog back to FacebookShareManager. Both outcomes deliver
 * the owner's current share model through the owner's callback, and the error path sets an error
 * text on the model first. Both then clear the callback and the model, so each dialog is reported
 * once and a later call finds nothing to deliver.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfiemember.R;

final class FacebookDialogCallback implements FacebookDialog.Callback {

    private final FacebookShareManager owner;

    FacebookDialogCallback(FacebookShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle data) {
        String errorMessage = WFApp.getInstance().getString(
                R.string.wf_member_share_facebook_error_message);

        if (exception != null) {
            Logger.debug(FacebookDialogCallback.class, "Facebook Debug Exception: " + exception.getMessage());
            // A non-null exception's own message replaces the localized default, even when that
            // message is null.
            errorMessage = exception.getMessage();
        }

        // Delivery needs both the callback and the model, because the model is what gets handed
        // over.
        if (this.owner.m_callback != null && this.owner.m_currentShareModel != null) {
            this.owner.m_currentShareModel.setError(errorMessage);
            this.owner.m_callback.deliver(this.owner.m_currentShareModel);
        }

        this.owner.m_callback = null;
        this.owner.m_currentShareModel = null;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        if (this.owner.m_callback != null && this.owner.m_currentShareModel != null) {
            this.owner.m_callback.deliver(this.owner.m_currentShareModel);
        }

        this.owner.m_callback = null;
        this.owner.m_currentShareModel = null;
    }

}
