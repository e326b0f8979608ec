/*
 * Stand-in for Google Play services' availability check (GooglePlayServicesUtil):
 * isGooglePlayServicesAvailable(context) is 0 (SUCCESS) when the services package
 * com.google.android.gms is installed, else 1 (SERVICE_MISSING); isUserRecoverableError(code) says
 * whether the user can fix it; getErrorDialog(code, activity) is the dialog that says so.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
    static final String GMS_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException ex) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == 2 || errorCode == 3;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is missing (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
