/*
 * Finishes a Google+ connection started by GooglePlusHelper.connect. On connect it removes the
 * progress shown before connecting and delivers null to the caller's callback as the success
 * signal. On suspension it reconnects.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.google.android.gms.common.api.GoogleApiClient;

final class GooglePlusConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    private final GooglePlusHelper helper;
    private final MessageCallback callback;

    GooglePlusConnectionCallbacks(GooglePlusHelper helper, MessageCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Reconnects through the helper's current client field, which a later connect call may
        // have replaced.
        helper.googleApiClient.connect();
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        WFApp.getInstance().dismissProgress();

        if (callback != null) {
            // A null message means only that the connection succeeded; user data comes from the
            // helper's getters.
            callback.deliver(null);
        }
    }

}
