package com.torrodor.standin;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's wallpaper service behind android.app.WallpaperManager: the wallpaper
 * is a plain bitmap of one colour (COLOR), WIDTH x HEIGHT px. Robolectric 4.18's own wallpaper
 * shadow names android.app.wallpaper.WallpaperDescription, a class of SDK 36 that the SDK 35
 * android-all lacks, so src/test/resources/robolectric.properties registers this one for every
 * test and AppStart in its place. WallpaperManager.getInstance stays the platform's (the manager
 * that getSystemService makes).
 */
@Implements(WallpaperManager.class)
public class WallpaperStandIn {

    public static final int COLOR = 0xFF4A7A9C;
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Implementation
    protected Drawable getDrawable() {
        Bitmap wallpaper = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(COLOR);
        return new BitmapDrawable(Resources.getSystem(), wallpaper);
    }
}
