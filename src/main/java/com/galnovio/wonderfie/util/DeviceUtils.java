package com.galnovio.wonderfie.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galnovio.wonderfie.WFApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the running app: screen size, network, soft keyboard, ids, region,
 * threads, and the sizes the photo camera asks for.
 */
public final class DeviceUtils {

    /** Date-time form of the server's time strings ("added", "actExpire"). */
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static String deviceCode;

    private DeviceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) WFApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard from the window that holds the view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggles the soft keyboard for the focused field, so it shows when it is hidden. Callers
     * request focus on the field first.
     */
    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) WFApp.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    /**
     * The id this installation sends to the server as "devCode" (also mixed into the request
     * checksum). Made once as a random UUID and kept in the "data" preferences.
     */
    public static synchronized String getDeviceCode() {
        if (TextUtils.isEmpty(deviceCode)) {
            SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
            deviceCode = sp.getString("devCode", "");
            if (TextUtils.isEmpty(deviceCode)) {
                deviceCode = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("devCode", deviceCode).commit();
            }
        }
        return deviceCode;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The country of the default locale, e.g. "CN"; used when the settings name no country.
     */
    public static String getDefaultCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Milliseconds of a server time string "yyyy-MM-dd HH:mm:ss" in the local time zone, or 0
     * when it does not parse.
     */
    public static long parseTime(String text) {
        try {
            return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * True when the app's country (settings, else the locale) is mainland China, where the
     * Facebook/Google/Twitter/Instagram services are not offered.
     */
    public static boolean isInChina() {
        return "CN".equalsIgnoreCase(WFApp.getInstance().getCountryCode());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True while this app's process is the foreground one.
     */
    public static boolean isAppForeground() {
        Context context = WFApp.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * True on devices whose natural orientation is landscape (most tablets): there the camera
     * picture needs a further 90 degrees to stand upright in a portrait screen.
     */
    public static boolean needsRotation() {
        Context context = WFApp.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        return landscape != turned;
    }

    /**
     * Wanted camera preview size, in the camera's landscape terms (x the long side): a 4:3 frame
     * whose short side is the screen's short side, as the 4:3 portrait preview fills the width.
     */
    public static Point getPreviewSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return fourByThree(Math.min(dm.widthPixels, dm.heightPixels));
    }

    /**
     * Wanted picture size, in the camera's landscape terms: a 4:3 frame whose short side is the
     * screen's long side, so the photo is at least as sharp as the screen in any direction.
     */
    public static Point getPictureSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return fourByThree(Math.max(dm.widthPixels, dm.heightPixels));
    }

    private static Point fourByThree(int shortSide) {
        return new Point(shortSide * 4 / 3, shortSide);
    }
}
