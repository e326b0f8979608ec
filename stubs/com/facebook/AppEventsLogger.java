/* Stand-in for the Facebook SDK 3.x app events logger: it only logs. */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Every call here only writes a debug log line; unlike the SDK, no event is queued or sent.
 */
public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getPackageName());
    }

    public void logSdkEvent(String eventName, Double valueToSum, Bundle parameters) {
        Log.d(TAG, packageName + " " + eventName + " " + valueToSum + " " + parameters);
    }
}
