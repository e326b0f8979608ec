/*
 * Stand-in for the Facebook SDK 3.x Session. Opening a session signs in at once with the account
 * that com.facebook.LoginActivity holds (the stand-in login screen); with no account the login is
 * cancelled. State changes reach the session's callbacks and the trackers that follow it on the
 * main thread, as the SDK delivers them.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Opening signs in at once from LoginActivity.account, never passes through OPENING and grants
 * every permission asked for. State changes reach only the trackers following this session, posted
 * to the main thread. The cache is a static field that lasts only while the process runs, where
 * the SDK saves its token cache to preferences.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** The account of the last session opened and not cleared: the SDK's token cache. */
    private static JSONObject cachedAccount;
    static final List<SessionTracker> trackers = new ArrayList<SessionTracker>();

    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private List<String> permissions = Collections.emptyList();
    JSONObject account;

    Session(Context context, String applicationId) {
        this.applicationId = applicationId != null ? applicationId : Utility.getMetadataApplicationId(context);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens the cached session as the active one; null when nothing is cached. */
    public static Session openActiveSessionFromCache(Context context) {
        if (cachedAccount == null) {
            return null;
        }
        Session session = new Session(context, null);
        session.account = cachedAccount;
        session.state = SessionState.OPENED;
        setActiveSession(session);
        return session;
    }

    public static void addTracker(SessionTracker tracker) {
        trackers.add(tracker);
    }

    public static void removeTracker(SessionTracker tracker) {
        trackers.remove(tracker);
    }

    public final String getApplicationId() {
        return applicationId;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    public final void openForRead(OpenRequest request) {
        open(request);
    }

    public final void openForPublish(OpenRequest request) {
        open(request);
    }

    /**
     * Read and publish opens do the same thing here; unlike the SDK, nothing stops a session that
     * is already open or closed from being opened again.
     */
    private void open(OpenRequest request) {
        JSONObject signedIn = LoginActivity.account;
        if (signedIn == null) {
            change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("User canceled log in."));
            return;
        }
        account = signedIn;
        cachedAccount = signedIn;
        permissions = new ArrayList<String>(request.permissions);
        change(SessionState.OPENED, null);
    }

    /**
     * Adds the permissions with no prompt or login, where the SDK asks the person first.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        List<String> granted = new ArrayList<String>(permissions);
        granted.addAll(request.permissions);
        permissions = granted;
        change(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public final void closeAndClearTokenInformation() {
        cachedAccount = null;
        account = null;
        change(SessionState.CLOSED, null);
    }

    private void change(final SessionState newState, final Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SessionTracker tracker : new ArrayList<SessionTracker>(trackers)) {
                    if (tracker.getSession() == Session.this) {
                        tracker.notify(Session.this, newState, exception);
                    }
                }
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(context, applicationId);
        }
    }

    public static final class OpenRequest {
        List<String> permissions = Collections.emptyList();
        SessionDefaultAudience defaultAudience;
        SessionLoginBehavior loginBehavior;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }
}
