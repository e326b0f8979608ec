/*
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper: follows the active session for the
 * activity while it is resumed, and hands a native share dialog's activity result to the
 * dialog callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.SessionTracker;
import com.facebook.widget.FacebookDialog;

/**
 * The helper never opens or restores a session itself, and after a restart it keeps only the
 * pending call's id, which onActivityResult does not use.
 */
public class UiLifecycleHelper {
    private static final String PENDING_CALL_KEY = "com.facebook.UiLifecycleHelper.pendingCallKey";
    private final SessionTracker tracker;
    private FacebookDialog.PendingCall pendingCall;
    private String restoredCallId;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.tracker = new SessionTracker(activity, callback, null, false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredCallId = savedInstanceState.getString(PENDING_CALL_KEY);
        }
    }

    public void onResume() {
        tracker.startTracking();
    }

    public void onPause() {
        tracker.stopTracking();
    }

    public void onDestroy() {
        tracker.stopTracking();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PENDING_CALL_KEY, pendingCall != null ? pendingCall.getCallId() : restoredCallId);
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    /**
     * Only a result for the tracked dialog call is handled; unlike the SDK, nothing is passed on
     * to the active session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || requestCode != pendingCall.getRequestCode()) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(call, extras);
        } else {
            callback.onError(call, new FacebookOperationCanceledException("The share was cancelled."), extras);
        }
    }
}
