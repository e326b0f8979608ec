package com.torrodor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.rotate.ui.RotateLayout;

/**
 * A one-line toast over the camera screen, turned with the device. The last one made is the one
 * setRotation turns.
 */
public final class HintBar {
    private static HintBar current;
    private final Toast toast;
    private final RotateLayout rotateLayout;

    private HintBar(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        this.rotateLayout = new RotateLayout(context, null);
        this.rotateLayout.addView(textView);
        this.toast = new Toast(context);
        this.toast.setView(this.rotateLayout);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Makes the hint without showing it.
     */
    public static HintBar create(Context context, String text) {
        current = new HintBar(context, text);
        return current;
    }

    /**
     * Shows the text for Toast.LENGTH_SHORT or LENGTH_LONG, turned by rotation degrees.
     */
    public static void show(Context context, String text, int duration, int rotation) {
        HintBar hint = create(context, text);
        hint.rotateLayout.setOrientation(rotation);
        hint.toast.setDuration(duration);
        hint.toast.show();
    }

    public static void setRotation(int rotation) {
        if (current != null) {
            current.rotateLayout.setOrientation(rotation);
        }
    }
}
