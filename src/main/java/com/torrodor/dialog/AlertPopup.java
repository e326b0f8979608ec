package com.torrodor.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.torrodor.rotate.ui.RotateLayout;

/**
 * A popup over the camera screen with a title, a message and up to two buttons, turned with the
 * device like the rest of the camera controls (the screen itself stays in one orientation). A
 * button runs its action after the popup closes; a button without text is not shown.
 */
public final class AlertPopup {
    private final Context context;
    private final RotateLayout rotateLayout;
    private final PopupWindow window;
    private View anchor;

    public AlertPopup(Context context, int layoutRes) {
        this.context = context;
        this.rotateLayout = new RotateLayout(context, null);
        LayoutInflater.from(context).inflate(layoutRes, this.rotateLayout, true);
        this.window = new PopupWindow(this.rotateLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The view the popup is shown over; without one it is the activity's window.
     */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setRotation(int rotation) {
        this.rotateLayout.setOrientation(rotation);
    }

    public void show(String title, String message, String positive, Runnable onPositive,
            String negative, Runnable onNegative) {
        setText(R.id.alert_title, title);
        setText(R.id.alert_message, message);
        setButton(R.id.alert_positive, positive, onPositive);
        setButton(R.id.alert_negative, negative, onNegative);
        show();
    }

    /**
     * Shows the popup again with the content it last had.
     */
    public void show() {
        if (!this.window.isShowing()) {
            View parent = this.anchor != null ? this.anchor
                    : ((Activity) this.context).getWindow().getDecorView();
            this.window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        this.window.dismiss();
    }

    private void setText(int id, String text) {
        TextView view = (TextView) this.rotateLayout.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void setButton(int id, String text, final Runnable action) {
        setText(id, text);
        this.rotateLayout.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
