package com.galnovio.wonderfie.activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnovio.wonderfie.WFApp;

/**
 * The user's settings, kept in the app's default SharedPreferences. Other keys in the same file
 * are read and written by their owners through {@link #getPreferences()} (e.g. "dock_my_models",
 * "sync_range_time", "graph_late_beauty_white").
 */
public final class AppSettings {

    /** Written false by gwhome.MainActivity on every launch. */
    private static final String KEY_LATE_BEAUTY = "graph_late_beauty";
    private static final String KEY_SYNC = "sync_enabled";
    private static final String KEY_WIFI_SYNC_ONLY = "sync_wifi_only";
    private static final String KEY_SYSTEM_BEEP = "system_beep";
    private static final String KEY_NEWS_ALERT = "news_alert";
    private static final String KEY_ALBUM_VIEW_TYPE = "album_view_type";

    private AppSettings() {
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(WFApp.getInstance());
    }

    /**
     * Whether captured photos are beautified after saving; off unless turned on.
     */
    public static boolean isLateBeautyEnabled() {
        return getPreferences().getBoolean(KEY_LATE_BEAUTY, false);
    }

    /**
     * Whether books sync with the server for a logged-in member; on by default, since login
     * starts the sync at once.
     */
    public static boolean isSyncEnabled() {
        return getPreferences().getBoolean(KEY_SYNC, true);
    }

    /**
     * Whether syncing, uploading included, waits for Wi-Fi; on by default, so photos are not sent
     * over mobile data unless the user allows it.
     */
    public static boolean isWifiSyncOnly() {
        return getPreferences().getBoolean(KEY_WIFI_SYNC_ONLY, true);
    }

    /**
     * Whether the shutter and notifications make their sound; on by default.
     */
    public static boolean isSystemBeepEnabled() {
        return getPreferences().getBoolean(KEY_SYSTEM_BEEP, true);
    }

    /**
     * Whether a pushed message shows a status-bar notification; on by default.
     */
    public static boolean isNewsAlertEnabled() {
        return getPreferences().getBoolean(KEY_NEWS_ALERT, true);
    }

    /**
     * How a book is shown: 1 flips pages (FlipView), anything else curls them (the default, 0).
     */
    public static int getAlbumViewType() {
        return getPreferences().getInt(KEY_ALBUM_VIEW_TYPE, 0);
    }
}
