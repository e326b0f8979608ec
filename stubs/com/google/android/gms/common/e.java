/*
 * Stand-in for Google Play services' availability check (GooglePlayServicesUtil under the
 * obfuscated name the app calls): a(context) is 0 (SUCCESS) when the services package
 * com.google.android.gms is installed, else 1 (SERVICE_MISSING); b(code) says whether the user
 * can fix it; a(code, activity) is the dialog that says so.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class e {
    static final String GMS_PACKAGE = "com.google.android.gms";

    private e() {
    }

    public static int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException ex) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean b(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == 2 || errorCode == 3;
    }

    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is missing (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
