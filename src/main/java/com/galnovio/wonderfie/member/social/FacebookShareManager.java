/*
 * Shares a link or a photo to Facebook. It prefers the native share dialog when the installed app
 * can present it, and otherwise sends a Graph API request under a session that holds
 * publish_actions. shareLink and shareImage store the payload, and ensurePublishSession records
 * the action in pendingAction. It then requests authorization or publish permission, or runs
 * performPendingAction, which consumes pendingAction. The session, dialog and user callbacks are
 * given this instance. The host activity must forward its lifecycle calls, saved state and
 * activity results to the matching methods so UiLifecycleHelper can track sessions and dialog
 * calls.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.R;

import java.util.Arrays;

public final class FacebookShareManager {
    /**
     * This is static, so every instance shares it. A share that needs a login sets it, and
     * relogin clears it.
     */
    public static boolean awaitingLogin = false;
    /**
     * Drives login, logout and authorization; its user listener is set in the constructor.
     */
    private FacebookHelper loginManager;
    MessageCallback listener;
    Activity activity;
    private Bundle feedBundle;
    private Bitmap photo;
    private boolean canShareLink;
    private boolean canSharePhoto;
    private UiLifecycleHelper lifecycleHelper;
    /**
     * The action waiting for a usable dialog or session; NONE means nothing is queued.
     */
    FacebookShareType pendingAction = FacebookShareType.NONE;
    /**
     * Bundle key under which saveState stores the pending action's name.
     */
    private final String pendingActionKey = "com.galnovio.wonderfie:PendingAction";
    GraphUser user;
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);
    /**
     * Receives native dialog results when onActivityResult passes them to the lifecycle helper.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialogCallback(this);
    /**
     * Receives the current share when it ends; the dialog and request callbacks clear both.
     */
    FacebookShareCallback m_callback;
    FacebookShareResult m_currentShareModel;
    /**
     * The publish request in flight; responses to any other request are dropped.
     */
    Request m_pendingRequest;
    /**
     * The application id sessions must carry to be handled.
     */
    String m_sessionId;
    Session.StatusCallback m_sessionStatusCallback;

    /**
     * Reads the Facebook application id from the activity's metadata and starts the lifecycle
     * helper with the given saved state. It probes once whether the link and photo dialogs can be
     * presented, so the two flags keep their constructor values for this manager's life.
     */
    public FacebookShareManager(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.m_sessionId = Utility.getMetadataApplicationId(activity);
        this.lifecycleHelper = new UiLifecycleHelper(activity, sessionCallback);
        this.lifecycleHelper.onCreate(bundle);
        this.canShareLink = FacebookDialog.canPresentShareDialog(this.activity, new FacebookDialog.ShareDialogFeature[]{FacebookDialog.ShareDialogFeature.SHARE_DIALOG});
        this.canSharePhoto = FacebookDialog.canPresentShareDialog(this.activity, new FacebookDialog.ShareDialogFeature[]{FacebookDialog.ShareDialogFeature.PHOTOS});
        this.loginManager = new FacebookHelper(this.activity);
        this.loginManager.setUserListener(new FacebookUserCallback(this));
    }

    /**
     * Reads and clears pendingAction first, so a branch that cannot proceed must set it again, as
     * the permission-less branches do. The order of preference is the native dialog, then a direct
     * request when the active session has publish_actions, and otherwise keeping the action for
     * later.
     */
    final void performPendingAction() {
        FacebookShareType facebookShareType = this.pendingAction;
        this.pendingAction = FacebookShareType.NONE;
        FacebookDialog build;
        switch (facebookShareType) {
            case POST_PHOTO:
                if (this.canSharePhoto) {
                    // The stored photo goes in a one-element list; the presented call is tracked
                    // so its result comes back through onActivityResult to dialogCallback.
                    build = new FacebookDialog.PhotoShareDialogBuilder(this.activity).addPhotos(Arrays.asList(new Bitmap[]{this.photo})).build();
                    this.lifecycleHelper.trackPendingDialogCall(build.present());
                    return;
                } else if (hasPublishPermission()) {
                    WFApp.getInstance().showProgress(this.activity, "", false);
                    // The request is kept in m_pendingRequest so only this request's response is
                    // handled; processError dismisses the progress shown just above.
                    this.m_pendingRequest = Request.newUploadPhotoRequest(Session.getActiveSession(), this.photo, new FacebookPublishCallback(this));
                    this.m_pendingRequest.executeAsync();
                    return;
                } else {
                    this.pendingAction = FacebookShareType.POST_PHOTO;
                    return;
                }
            case POST_STATUS_UPDATE:
                Logger.log(getClass(), "m_feedBundle:" + this.feedBundle);
                if (this.canShareLink) {
                    // feedBundle, set by shareLink before this action is queued, supplies name,
                    // description, link and picture; a missing key gives null for that field.
                    build = new FacebookDialog.ShareDialogBuilder(this.activity).setName(this.feedBundle.getString("name")).setDescription(this.feedBundle.getString("description")).setLink(this.feedBundle.getString("link")).setPicture(this.feedBundle.getString("picture")).build();
                    this.lifecycleHelper.trackPendingDialogCall(build.present());
                    return;
                } else if (hasPublishPermission()) {
                    WFApp.getInstance().showProgress(this.activity, "", false);
                    this.m_pendingRequest = Request.newStatusUpdateRequest(Session.getActiveSession(), this.feedBundle, null, null, new FacebookRequestCallback(this));
                    this.m_pendingRequest.executeAsync();
                    return;
                } else {
                    this.pendingAction = FacebookShareType.POST_STATUS_UPDATE;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * True only when an active session exists and its granted permissions include publish_actions;
     * whether the session is open is not checked here.
     */
    private static boolean hasPublishPermission() {
        Session activeSession = Session.getActiveSession();
        return activeSession != null && activeSession.getPermissions().contains("publish_actions");
    }

    /**
     * A publish request failed: the progress shown for it goes and the SDK's message is logged.
     */
    final void processError(String message) {
        WFApp.getInstance().dismissProgress();
        Logger.log(getClass(), "publish error:" + message);
    }

    /**
     * A session change could not be used: the progress goes and the message is shown.
     */
    final void processSessionStateChangedError(String message) {
        WFApp.getInstance().dismissProgress();
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the needed dialog cannot be presented; the OK button has no listener, so it only
     * closes the dialog.
     */
    private void showShareError() {
        ActionDialog actionDialog = new ActionDialog(this.activity);
        actionDialog.setMessage(R.string.wf_member_share_fb_error);
        actionDialog.setSecondaryButton(android.R.string.ok, null);
        actionDialog.show();
    }

    /**
     * Without link dialog support nothing is queued and an error dialog appears; a null bundle is
     * ignored without feedback. On the queuing path allowNoSession is always true.
     */
    public final void shareLink(Bundle bundle) {
        if (!this.canShareLink) {
            showShareError();
        } else if (bundle != null) {
            this.feedBundle = bundle;
            ensurePublishSession(FacebookShareType.POST_STATUS_UPDATE, this.canShareLink);
        }
    }

    /**
     * Same rules as shareLink, but keyed on photo dialog support; a null bitmap is ignored.
     */
    public final void shareImage(Bitmap bitmap) {
        if (!this.canSharePhoto) {
            showShareError();
        } else if (bitmap != null) {
            this.photo = bitmap;
            ensurePublishSession(FacebookShareType.POST_PHOTO, this.canSharePhoto);
        }
    }

    /**
     * With an active session the action is queued first. If the session holds publish_actions, it
     * is authorized when closed or run at once when open. An open session without the permission
     * asks for publish_actions and leaves the action queued. A closed session without the
     * permission, or no session at all, falls through: allowNoSession runs the action now,
     * otherwise awaitingLogin is set and login starts.
     */
    private void ensurePublishSession(FacebookShareType action, boolean allowNoSession) {
        Session session = Session.getActiveSession();
        Logger.log(getClass(), "session:" + session);
        Logger.log(getClass(), "allowNoSession:" + allowNoSession);
        if (session != null) {
            this.pendingAction = action;
            if (hasPublishPermission()) {
                if (!session.isOpened()) {
                    Logger.log(getClass(), "openSession");
                    this.loginManager.requestAuthorization(session);
                    return;
                }
                performPendingAction();
                return;
            } else if (session.isOpened()) {
                Logger.log(getClass(), "session.isOpened");
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this.activity, new String[]{"publish_actions"}));
                return;
            }
        }
        if (allowNoSession) {
            this.pendingAction = action;
            performPendingAction();
            return;
        }
        awaitingLogin = true;
        if (this.loginManager != null) {
            this.loginManager.login();
        }
    }

    /**
     * Clears awaitingLogin and logs out before starting a new login.
     */
    public final void relogin() {
        awaitingLogin = false;
        logout();
        if (this.loginManager != null) {
            this.loginManager.login();
        }
    }

    public final void logout() {
        if (this.loginManager != null) {
            this.loginManager.logout();
        }
    }

    /**
     * The action is stored as its enum name, so reading it back needs FacebookShareType.valueOf on
     * the same key.
     */
    public final void saveState(Bundle bundle) {
        this.lifecycleHelper.onSaveInstanceState(bundle);
        bundle.putString(this.pendingActionKey, this.pendingAction.name());
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.lifecycleHelper.onActivityResult(requestCode, resultCode, data, this.dialogCallback);
        // A cancelled result shows the network error toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this.activity, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Repeats the onPause steps before destroying the helper, then stops the login manager's
     * tracking.
     */
    public final void onDestroy() {
        this.lifecycleHelper.onPause();
        AppEventsLogger.deactivateApp(this.activity);
        this.lifecycleHelper.onDestroy();
        if (this.loginManager != null) {
            this.loginManager.stopTracking();
        }
    }

    public final void onPause() {
        this.lifecycleHelper.onPause();
        AppEventsLogger.deactivateApp(this.activity);
    }

    public final void onResume() {
        this.lifecycleHelper.onResume();
        AppEventsLogger.activateApp(this.activity);
    }

    /**
     * The listener is only stored here; no method of this class calls it.
     */
    public final void setCallback(MessageCallback callback) {
        this.listener = callback;
    }
}
