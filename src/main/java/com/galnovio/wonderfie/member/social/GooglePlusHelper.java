/*
 * Connects to Google+ through Play services and reads the signed-in person and account name.
 * connect checks Play services, shows progress and builds a GoogleApiClient with the Plus API and
 * login scope. GooglePlusConnectionCallbacks and GooglePlusConnectionFailedListener handle the
 * outcome. A failure with a resolution opens an activity with request code 1, so the host activity
 * must forward its result to onActivityResult for the connection to go on. The connecting flag is
 * shared with the failure listener.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.R;

public final class GooglePlusHelper {

    /**
     * Null until connect builds a client, so the getters return their empty values before that.
     */
    GoogleApiClient googleApiClient;

    /**
     * True while a resolution activity is open. The failure listener ignores failures meanwhile,
     * and onActivityResult resets it.
     */
    boolean connecting;

    /**
     * 连接 Google+ 账号
     */
    public final void connect(Activity m_activity, MessageCallback callback) {

        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(m_activity);

        // Zero is ConnectionResult.SUCCESS; any other code means Play services can't be used, and
        // no client is built.
        if (resultCode != 0) {

            // A recoverable code gets the Play services dialog, and any other code a plain
            // cancelable alert; the callback is never called in either case.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode, m_activity).show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        m_activity).setMessage(
                        R.string.wf_member_share_gplus_login_error).setCancelable(
                        true).create();
                alertDialog.show();
            }
        } else {
            // The progress indicator goes up before connecting and is dismissed by
            // GooglePlusConnectionCallbacks, or on failure.
            m_activity.runOnUiThread(new GooglePlusConnectTask(this, m_activity));

            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
                    m_activity).addConnectionCallbacks(new GooglePlusConnectionCallbacks(this, callback))
                    .addOnConnectionFailedListener(new GooglePlusConnectionFailedListener(this, m_activity));

            builder.addApi(Plus.API,
                    Plus.PlusOptions.builder().build()).addScope(
                    Plus.SCOPE_PLUS_LOGIN);

            // Each call stores a fresh client here, so the getters and the suspend handler use the
            // newest one.
            googleApiClient = builder.build();

            googleApiClient.connect();
        }

    }

    /**
     * 获取当前用户
     */
    public final Person getCurrentPerson() {
        if (googleApiClient != null) {
            return Plus.PeopleApi.getCurrentPerson(googleApiClient);
        }

        return null;
    }

    /**
     * 获取账号名称
     */
    public final String getAccountName() {
        // Returns an empty string rather than null when connect has not built a client.
        if (googleApiClient != null) {
            return Plus.AccountApi.getAccountName(googleApiClient);
        }

        return "";
    }

    /**
     * 处理授权返回结果
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        // Code 1 is what the failure listener passes to startResolutionForResult. Clearing
        // connecting lets a later failure start a resolution again.
        if (requestCode == 1 || requestCode == 2) {
            connecting = false;

            if (resultCode == Activity.RESULT_OK) {
                // Only reconnects when no attempt is in progress, so two connects don't overlap.
                if (!googleApiClient.isConnecting()) {
                    googleApiClient.reconnect();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel and other results close the progress and show a toast. The callback
                // passed to connect is not called.
                WFApp.getInstance().dismissProgress();
                Toast.makeText(WFApp.getInstance(), R.string.wf_member_login_canceled, Toast.LENGTH_SHORT).show();
            } else {
                WFApp.getInstance().dismissProgress();
                Toast.makeText(WFApp.getInstance(), R.string.wf_member_share_failed, Toast.LENGTH_SHORT).
                        show();
            }
        }
    }
}
