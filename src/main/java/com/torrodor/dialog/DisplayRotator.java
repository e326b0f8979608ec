/*
 * Shows a hint popup centred on the activity's window that takes no touches, with its inflated
 * layout wrapped in a RotateLayout so setRotation turns the content while the window stays put.
 * show fills the views and opens the window only when it is closed, so repeated calls just update
 * the text and icon. dismiss closes it.
 */
package com.torrodor.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.torrodor.rotate.ui.RotateLayout;

/**
 * A short hint over the camera screen (an icon, a title and a message), turned with the device;
 * it stays until dismissed (the screens dismiss it about a second later).
 */
public final class DisplayRotator {
    /**
     * Package-visible so that TipHelper can compare it and make a new hint when the screen
     * changes. show casts it to Activity, so it must be one.
     */
    final Context context;
    private final RotateLayout rotateLayout;
    private final PopupWindow window;

    public DisplayRotator(Context context, int layoutRes) {
        this.context = context;
        this.rotateLayout = new RotateLayout(context, null);
        LayoutInflater.from(context).inflate(layoutRes, this.rotateLayout, true);
        this.window = new PopupWindow(this.rotateLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes no touches, so taps reach the camera screen beneath while the hint
        // shows.
        this.window.setTouchable(false);
    }

    /**
     * A null title or message hides that line; icon 0 hides the icon.
     */
    public void show(String title, String message, int icon) {
        TextView titleView = (TextView) this.rotateLayout.findViewById(R.id.hint_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        TextView messageView = (TextView) this.rotateLayout.findViewById(R.id.hint_message);
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        ImageView iconView = (ImageView) this.rotateLayout.findViewById(R.id.hint_icon);
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // A window already showing keeps its place, and only the content set above changes.
        if (!this.window.isShowing()) {
            this.window.showAtLocation(((Activity) this.context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    public void setRotation(int rotation) {
        this.rotateLayout.setOrientation(rotation);
    }

    public boolean isShowing() {
        return this.window.isShowing();
    }

    public void dismiss() {
        this.window.dismiss();
    }
}
