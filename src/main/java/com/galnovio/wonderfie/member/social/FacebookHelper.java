/*
 * Signs in to Facebook and loads the signed-in user. The constructor reopens a cached session when
 * the app id metadata is present and no session is active. It then starts a SessionTracker whose
 * FacebookSessionStatusCallback follows later session changes. If a session is already open, it
 * sends a /me request through FacebookMeCallback. The package-visible fields listener, user,
 * openSession and sessionTracker are shared with those callbacks, which write user and openSession
 * and notify listener. login and logout go through the tracker, so they need the constructor to
 * have run.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

/**
 * Facebook 登录工具
 */
public class FacebookHelper {

    private static final String TAG = FacebookHelper.class.getName();

    // 回调监听器
    FacebookUserListener listener;

    private Context context;

    private Fragment fragment;

    private String applicationId = null;

    /**
     * Created in the constructor; login and logout read it without a null check.
     */
    SessionTracker sessionTracker;

    GraphUser user = null;

    /**
     * The session whose /me request has already been sent, so the same session is not fetched
     * twice.
     */
    Session openSession = null;

    private FacebookLoginSettings loginSettings = new FacebookLoginSettings();

    private boolean started;

    private String analyticsEventName;

    public FacebookHelper(Context context) {

        analyticsEventName = "fb_login_view_usage";

        this.context = context;

        started = true;

        if (context != null) {
            Session session = Session.getActiveSession();

            if (session != null) {
                if (session.isOpened()) {
                }

            } else {

                // A session is only restored from cache when the manifest carries a Facebook
                // application id.
                if (Utility.getMetadataApplicationId(context) != null) {
                    Session.openActiveSessionFromCache(context);
                }
            }
        }

        // The tracker is bound to the application context. The null session and the false flag
        // leave the start of tracking to the explicit startTracking call below.
        sessionTracker = new SessionTracker(WFApp.getInstance(),
                new FacebookSessionStatusCallback(this), null, false);

        if (sessionTracker != null) {

            if (!sessionTracker.isTracking()) {

                sessionTracker.startTracking();

                if (started) {

                    Session session = this.sessionTracker.getOpenSession();

                    if (session != null) {

                        // Recording the session here also lets FacebookSessionStatusCallback skip
                        // it later.
                        if (session != openSession) {
                            Request request = Request.newMeRequest(session,
                                    new FacebookMeCallback(FacebookHelper.this, session));

                            Request.executeBatchAsync(request);

                            openSession = session;
                        }
                    } else {

                        user = null;

                        if (listener != null) {
                            listener.onUserLoaded(user);
                        }
                    }
                }
            }
        }
    }

    public final void stopTracking() {
        if (sessionTracker != null) {
            sessionTracker.stopTracking();
        }
    }

    /**
     * 授权
     */
    public final void requestAuthorization(Session openSession) {

        Session.OpenRequest request = null;

        // A fragment takes precedence over the activity. If the context is not an Activity and no
        // fragment is set, no request is built and nothing opens.
        if (fragment != null) {

            request = new Session.OpenRequest(fragment);

        } else if (context instanceof Activity) {
            request = new Session.OpenRequest((Activity) context);
        }

        if (request != null) {

            request.setDefaultAudience(loginSettings.defaultAudience);
            request.setPermissions(loginSettings.permissions);
            request.setLoginBehavior(loginSettings.loginBehavior);

            // authorizationType defaults to null in FacebookLoginSettings, so without a change
            // this opens for read.
            if (SessionAuthorizationType.PUBLISH.equals(loginSettings.authorizationType)) {

                openSession.openForPublish(request);

            } else {

                openSession.openForRead(request);
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param listener the listener to set
     */
    public final void setUserListener(FacebookUserListener listener) {
        this.listener = listener;
    }

    /**
     * 退出
     */
    public final void logout() {

        // The session is taken before it is closed, so the logged flag describes the state before
        // logout.
        Session session = this.sessionTracker.getOpenSession();

        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();

        // logging_in is 0 when a session was open and 1 when none was. For example, logging out of
        // an open session logs 0.
        parameters.putInt("logging_in", (session != null) ? 0 : 1);

        logger.logSdkEvent(analyticsEventName, null, parameters);
    }

    /**
     * 登陆
     */
    public final void login() {

        Session session = this.sessionTracker.getOpenSession();

        Logger.debug(getClass(), "openSession:" + session);

        // An already open session means nothing needs opening, and only the analytics event below
        // is sent.
        if (session == null) {

            Session activeSession = sessionTracker.getSession();

            // A missing or closed session is replaced by a fresh one, made active so the tracker
            // can follow it.
            if (activeSession == null || activeSession.getState().isClosed()) {

                sessionTracker.setSession(null);

                Session.Builder builder = new Session.Builder(context)
                        .setApplicationId(applicationId);

                activeSession = builder.build();
                Session.setActiveSession(activeSession);
            }

            // An existing session that is still unopened is reused for authorization.
            if (!activeSession.isOpened()) {
                requestAuthorization(activeSession);
            }
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putInt("logging_in", (session != null) ? 0 : 1);
        logger.logSdkEvent(analyticsEventName, null, parameters);
    }
}
