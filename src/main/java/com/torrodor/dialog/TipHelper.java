package com.torrodor.dialog;

import android.content.Context;

import com.galnovio.gw.R;

/**
 * The camera screen's one tip (a DisplayRotator hint), kept here so that tasks posted later can
 * dismiss it.
 */
public final class TipHelper {
    private static DisplayRotator tip;

    /**
     * Makes the tip for this screen unless it already has one.
     */
    public static void init(Context context) {
        if (tip == null || tip.context != context) {
            tip = new DisplayRotator(context, R.layout.hint_popup);
        }
    }

    public static void show(Context context, String title, String message, int icon) {
        init(context);
        tip.show(title, message, icon);
    }

    public static void setRotation(int rotation) {
        if (tip != null) {
            tip.setRotation(rotation);
        }
    }

    public static boolean hasTip() {
        return tip != null;
    }

    public static DisplayRotator getTip() {
        return tip;
    }

    public static boolean isShowing() {
        return tip != null && tip.isShowing();
    }

    /**
     * Closes the tip and lets go of it (and of its screen).
     */
    public static void dismiss() {
        if (tip != null) {
            tip.dismiss();
            tip = null;
        }
    }
}
