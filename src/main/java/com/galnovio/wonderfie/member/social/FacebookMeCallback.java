/*
 * Takes the /me reply requested in FacebookHelper's constructor, stores the user and notifies the
 * helper's listener.
 */
package com.galnovio.wonderfie.member.social;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookMeCallback implements Request.GraphUserCallback {

    private final FacebookHelper helper;
    private final Session session;

    FacebookMeCallback(FacebookHelper owner, Session session) {
        this.helper = owner;
        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A reply for a session that is no longer the tracker's open one is dropped, leaving
        // helper.user as it was.
        if (session == helper.sessionTracker.getOpenSession()) {
            helper.user = user;
            if (helper.listener != null) {
                helper.listener.onUserLoaded(user);
            }
        }
    }

}
