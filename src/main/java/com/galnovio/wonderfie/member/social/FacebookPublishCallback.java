/*
 * Finishes a Graph publish request sent for FacebookShareManager. Only the response to the owner's
 * pending request counts; that field is cleared first. An error response gets a localized text,
 * and the SDK's raw message goes to owner.processError. A success response is checked for an "id".
 * Either way, the share model is then delivered through the owner's callback.
 */
package com.galnovio.wonderfie.member.social;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfiemember.R;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookPublishCallback implements  Request.Callback {

    private final FacebookShareManager owner;

    FacebookPublishCallback(FacebookShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Response response) {
        String errorMessage = null;
        boolean isCancelled = false;

        // Responses to any request other than the stored pending one return here without changing
        // any state.
        if (this.owner.m_pendingRequest != response.getRequest()) {
            return;
        }

        // Cleared before handling, so a second response to the same request is ignored.
        this.owner.m_pendingRequest = null;
        FacebookRequestError error = response.getError();

        if (error != null) {
            Logger.log("severe",
                    "Facebook Publish Exception: " + error.getErrorMessage());

            boolean cancelled = false;
            int errorCode = error.getErrorCode();

            Logger.debug(FacebookPublishCallback.class, "Error Code: "
                    + errorCode);

            // An invalid code gives the plain message, and a non-OTHER category adds the SDK text
            // in parentheses. The OTHER category gives the plain message. All leave cancelled
            // false, so the caller is notified with the message.
            if (errorCode == FacebookRequestError.INVALID_ERROR_CODE) {
                errorMessage = WFApp.getInstance().getString(
                        R.string.wf_member_share_facebook_error_message);
            } else if (error.getCategory() != FacebookRequestError.Category.OTHER) {
                if (error != null) {
                    errorMessage = WFApp.getInstance().getString(
                            R.string.wf_member_share_facebook_error_message)
                            + "(" + error.getErrorMessage() + ")";
                }
            } else {
                cancelled = false;
                errorMessage = WFApp.getInstance().getString(
                        R.string.wf_member_share_facebook_error_message);
            }

            // processError receives the SDK's raw message, while the share model carries the
            // localized text built above.
            this.owner.processError(error.getErrorMessage());

            isCancelled = cancelled;
        } else {
            String requestId = null;

            // On success, a reply without an "id" throws JSONException. The share is then reported
            // with the localized error text plus the exception message in parentheses.
            JSONObject graphResponse = response.getGraphObject()
                    .getInnerJSONObject();

            try {
                requestId = graphResponse.getString("id");
            } catch (JSONException e) {
                Logger.debug(getClass(), "JSON error " + e.getMessage());
                errorMessage = WFApp.getInstance().getString(
                        R.string.wf_member_share_facebook_error_message)
                        + "(" + e.getMessage() + ")";
            }

            if (errorMessage == null) {
                Logger.debug(FacebookPublishCallback.class, requestId);
            }

        }

        // Success and failure both deliver the model; they differ only in whether an error is set.
        // This callback does not clear m_callback or m_currentShareModel.
        if (!isCancelled) {

            if (this.owner.m_callback != null
                    && this.owner.m_currentShareModel != null) {
                if (errorMessage != null) {
                    this.owner.m_currentShareModel.setError(errorMessage);
                }
                // 通知前端分享结果
                this.owner.m_callback.deliver(this.owner.m_currentShareModel);
            }
        }
    }
}
