package com.galnovio.wonderfie.member.social;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

final class FacebookSessionStatusCallback implements Session.StatusCallback {

    private final FacebookHelper helper;

    FacebookSessionStatusCallback(FacebookHelper instance) {
        this.helper = instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void call(final Session session, final SessionState state,
                     Exception exception) {
        // Failed transitions are ignored, and the user and listener keep their previous state.
        if (exception != null) {
            return;
        }

        // A session other than the one recorded in helper.openSession is fetched once, as the
        // constructor does, and then recorded.
        if (session != helper.openSession || state.isClosed()) {
            // The result is kept only if the session is still
            // the tracker's open one.
            if (state.isOpened()) {
                helper.openSession = session;
                Request.executeBatchAsync(Request
                        .newMeRequest(session, new Request.GraphUserCallback() {
                            // callback after Graph API response with user
                            // object
                            @Override
                            public void onCompleted(GraphUser user,
                                                    Response response) {
                                if (session == helper.sessionTracker
                                        .getOpenSession()) {
                                    helper.user = user;
                                    if (helper.listener != null) {
                                        helper.listener.onUserLoaded(user);
                                    }
                                }
                            }
                        }));
            } else if (state.isClosed()) {
                // A closed session clears the user and passes null to the listener.
                helper.user = null;
                if (helper.listener != null) {
                    helper.listener.onUserLoaded(helper.user);
                }
            }
        }
    }
}
