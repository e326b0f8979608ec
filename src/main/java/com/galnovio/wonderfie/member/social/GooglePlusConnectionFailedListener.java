package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfiemember.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class GooglePlusConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    private final GooglePlusHelper helper;
    private final Activity m_activity;

    GooglePlusConnectionFailedListener(GooglePlusHelper helper, Activity m_activity) {
        this.helper = helper;
        this.m_activity = m_activity;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // Allows only one resolution at a time. The flag is set before launching and cleared in
        // GooglePlusHelper.onActivityResult.
        if (!helper.connecting) {
            if (result.hasResolution()) {
                try {
                    helper.connecting = true;
                    // Request code 1 must match what GooglePlusHelper.onActivityResult accepts.
                    result.startResolutionForResult(m_activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent. Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    helper.connecting = false;
                    helper.googleApiClient.connect();
                }
            } else {
                // No resolution: the progress shown before connecting goes, and the failure shows.
                WFApp.getInstance().dismissProgress();
                Toast.makeText(WFApp.getInstance(), R.string.wf_member_share_gplus_login_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
