/*
 * Stand-in for the Facebook SDK 3.x SessionTracker: follows one session, or the active session
 * when none is given, and passes its state changes to the callback while tracking.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;

public class SessionTracker {
    private final Session.StatusCallback callback;
    private Session session;
    private boolean tracking;

    public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
        this.callback = callback;
        this.session = session;
        if (startTracking) {
            startTracking();
        }
    }

    public Session getSession() {
        return session != null ? session : Session.getActiveSession();
    }

    public Session getOpenSession() {
        Session current = getSession();
        return current != null && current.isOpened() ? current : null;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            Session.addTracker(this);
        }
    }

    public void stopTracking() {
        tracking = false;
        Session.removeTracker(this);
    }

    public boolean isTracking() {
        return tracking;
    }

    public void notify(Session changed, SessionState state, Exception exception) {
        callback.call(changed, state, exception);
    }
}
