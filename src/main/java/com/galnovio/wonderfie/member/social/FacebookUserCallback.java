/*
 * Receives loaded Facebook users for FacebookShareManager. It records the user on the owner,
 * passes a non-null user in Message.obj to the owner's listener, and then runs the owner's pending
 * action.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.log.Logger;

final class FacebookUserCallback implements FacebookUserListener {

    private final FacebookShareManager owner;

    FacebookUserCallback(FacebookShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUserLoaded(GraphUser user) {
        Logger.debug(FacebookUserCallback.class, "m_activity:" + owner.activity);
        Logger.debug(FacebookUserCallback.class, "user:" + user);

        this.owner.user = user;

        if (user != null && this.owner.listener != null) {
            Message message = new Message();
            message.obj = user;
            this.owner.listener.deliver(message);
        }

        // Runs even when user is null, so performPendingAction sees a null owner.user in that
        // case.
        this.owner.performPendingAction();
    }

}
