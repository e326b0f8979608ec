/*
 * Watches Facebook session changes for FacebookShareManager. A session whose application id
 * differs from owner.m_sessionId, or a change that comes with an exception, is reported through
 * processSessionStateChangedError. Otherwise the change is forwarded to
 * owner.m_sessionStatusCallback. Once the session is open, a pending share is run through
 * performPendingAction.
 */
package com.galnovio.wonderfie.member.social;

import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfiemember.R;

final class FacebookSessionCallback implements Session.StatusCallback {

    private final FacebookShareManager owner;

    FacebookSessionCallback(FacebookShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        // TextUtils.equals treats two nulls as equal, so a null m_sessionId matches a session with
        // a null application id.
        if (!TextUtils.equals(this.owner.m_sessionId, session.getApplicationId())) {
            this.owner
                    .processSessionStateChangedError("SessionID is invalid.");
        } else {
            if (exception != null) {
                Logger.debug(FacebookSessionCallback.class, "Session State 异常.");
                this.owner
                        .processSessionStateChangedError(WFApp
                                .getInstance()
                                .getString(
                                        R.string.wf_member_share_facebook_error));
            } else {
                // Without a forwarding callback, the pending action is not run either, even when
                // the session opens.
                if (this.owner.m_sessionStatusCallback != null) {

                    this.owner.m_sessionStatusCallback.call(session, state,
                            null);

                    if (state != null) {
                        if (state.isOpened()) {

                            // Runs only with an activity, a pending type other than NONE, and both
                            // the reported state and the session itself open.
                            if (this.owner.activity != null
                                    && this.owner.pendingAction != FacebookShareType.NONE
                                    && session.isOpened()) {
                                this.owner.performPendingAction();
                            }
                        }
                    }
                }
            }
        }
    }

}
