/*
 * Resolves the gateway for MemberPrivacyActivity and hands the outcome to the UI thread. An empty
 * gateway posts ShowNetworkErrorRunnable; otherwise a policy URL is built and posted to
 * ShowPrivacyFragmentRunnable. Both of those dismiss the app progress indicator.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.util.DeviceUtils;

final class LoadPrivacyUrlRunnable implements Runnable {

    final MemberPrivacyActivity activity;

    LoadPrivacyUrlRunnable(MemberPrivacyActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        String gatewayUrl = GatewayRequest.getInstance().resolveGateway();

        if (TextUtils.isEmpty(gatewayUrl)) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new ShowNetworkErrorRunnable(this));
            }
        } else {
            // The country code, device code and checksum are appended in this fixed order after
            // the gateway's full URL and the policy function parameters.
            String url = GatewayRequest.getInstance().getFullUrl()
                    + "&Fun=policy"
                    + "&op=getPolicy"
                    + "&AreaCode=" + WFApp.getInstance().getCountryCode()
                    + "&devCode=" + DeviceUtils.getDeviceCode()
                    + "&chk=" + GatewayRequest.getInstance().getChecksum();
            activity.runOnUiThread(new ShowPrivacyFragmentRunnable(this, url));
        }
    }

}
