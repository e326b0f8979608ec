/*
 * Stand-in for Google Play services' ConnectionResult: startResolutionForResult opens the
 * services' account chooser for a result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only SIGN_IN_REQUIRED has a resolution in this stub, unlike Play services, where it depends
     * on whether the result carries a resolution intent.
     */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("no resolution for " + errorCode);
        }
        Intent intent = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage(GooglePlayServicesUtil.GMS_PACKAGE);
        activity.startActivityForResult(intent, requestCode);
    }
}
