package com.torrodor.dialog;

import android.content.Context;

import com.galnovio.gw.R;

/**
 * An error message over the camera screen, without buttons: it stays until dismissed.
 */
public final class ErrorDialog {
    private final AlertPopup popup;
    private final String message;

    public ErrorDialog(Context context, String message, int rotation) {
        this.message = message;
        this.popup = new AlertPopup(context, R.layout.gw_alert_popup);
        this.popup.setRotation(rotation);
    }

    public void show() {
        this.popup.show(null, this.message, null, null, null, null);
    }

    public void dismiss() {
        this.popup.dismiss();
    }
}
