/*
 * Handles the result of a Graph request sent for FacebookShareManager, matching it against the
 * owner's pending request before doing anything. An error response gets a localized error text and
 * passes the SDK message to owner.processError. A success response must carry an "id". Unlike
 * FacebookPublishCallback, the OTHER error category also appends the SDK message in parentheses.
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

final class FacebookRequestCallback implements Request.Callback {

    private final FacebookShareManager owner;

    FacebookRequestCallback(FacebookShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Response response) {
        String errorMessage = null;
        boolean isCancelled = false;

        // A response to a request other than the pending one is dropped, so state changes only for
        // the latest request.
        if (this.owner.m_pendingRequest != response.getRequest()) {
            return;
        }

        // Clearing the pending request first makes any repeat delivery of this response return
        // above.
        this.owner.m_pendingRequest = null;

        FacebookRequestError error = response.getError();

        if (error != null) {
            Logger.log("severe",
                    "Facebook Publish Exception: " + error.getErrorMessage());

            boolean cancelled = false;
            int errorCode = error.getErrorCode();

            Logger.debug(FacebookRequestCallback.class, "Error Code: "
                    + errorCode);

            // Every error stays not cancelled and is delivered below with an error text.
            if (errorCode == FacebookRequestError.INVALID_ERROR_CODE) {
                errorMessage = WFApp.getInstance().getString(
                        R.string.wf_member_share_facebook_error_message);
            } else if (error.getCategory() != FacebookRequestError.Category.OTHER) {
                if (error != null) {
                    errorMessage = WFApp.getInstance().getString(
                            R.string.wf_member_share_facebook_error_message) + "(" + error.getErrorMessage() + ")";
                }
            } else {
                cancelled = false;
                errorMessage = WFApp.getInstance().getString(
                        R.string.wf_member_share_facebook_error_message) + "(" + error.getErrorMessage() + ")";
            }

            // The raw SDK message goes to the owner, separate from the text set on the share
            // model.
            this.owner.processError(error.getErrorMessage());

            isCancelled = cancelled;
        } else {
            String requestId = null;

            // A success without an "id" field still counts as a failure, with the JSON exception
            // message in parentheses.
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
                Logger.debug(FacebookRequestCallback.class, requestId);
            }

        }

        // The model is delivered in every case that reaches here, with an error set only when
        // errorMessage was filled in; callback and model stay set afterwards.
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
