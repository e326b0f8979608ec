/*
 * Hides the popup on any touch that reaches the container outside the panel, and consumes the
 * event so views behind the popup do not receive it.
 */
package com.torrodor.device;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener {
    final DeviceListPopup popup;

    PopupDismissTouchListener(DeviceListPopup deviceListPopup) {
        this.popup = deviceListPopup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.popup.hide();
        return true;
    }
}
