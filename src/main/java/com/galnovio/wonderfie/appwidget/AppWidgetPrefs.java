package com.galnovio.wonderfie.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;

/**
 * What the book widget shows, kept in the "data" preferences: mode 0 one album, 1 one tag,
 * 2 all albums. A seq of -1 means none chosen.
 */
public final class AppWidgetPrefs {

    private static SharedPreferences prefs() {
        return WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static int getDisplayMode() {
        return prefs().getInt("appwidget_display_mode", 2);
    }

    public static void setDisplayMode(int mode) {
        prefs().edit().putInt("appwidget_display_mode", mode).commit();
    }

    public static int getAlbumSeq() {
        return prefs().getInt("appwidget_album_seq", -1);
    }

    public static void setAlbumSeq(int albumSeq) {
        prefs().edit().putInt("appwidget_album_seq", albumSeq).commit();
    }

    /** Written directly by AppWidgetSettingActivity under the same key. */
    public static int getTagSeq() {
        return prefs().getInt("appwidget_tag_seq", -1);
    }
}
