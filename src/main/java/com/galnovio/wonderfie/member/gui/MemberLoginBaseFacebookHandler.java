/*
 * Starts a Facebook login from a delivered message whose obj holds the GraphUser, passing the
 * activity's createCallback() result as the completion callback.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.social.FacebookShareManager;
import com.galnovio.wonderfie.member.social.SocialLoginManager;
import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseFacebookHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseFacebookHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    @Override
    public final void deliver(Message message) {
        // Nothing happens while FacebookShareManager.awaitingLogin is set or a member is already
        // logged in; otherwise a new SocialLoginManager is created for each delivery.
        if (!FacebookShareManager.awaitingLogin && !MemberManager.getInstance().isLoggedIn()) {
            (new SocialLoginManager(activity)).loginFacebook(activity.createCallback(), (GraphUser) message.obj);
        }
    }
}
