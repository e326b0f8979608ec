package com.torrodor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast in place of an earlier one, so repeated messages do not queue up.
 */
public final class ToastHelper {

    /**
     * Cancels previous (if any) and shows text; duration is Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static Toast show(Context context, String text, int duration, Toast previous) {
        if (previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }
}
