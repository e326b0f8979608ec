/*
 * Consumes every touch on the popup panel by returning true, so touches inside the panel never
 * reach the container's dismiss listener.
 */
package com.torrodor.device;

import android.view.MotionEvent;
import android.view.View;

final class PopupConsumeTouchListener implements View.OnTouchListener {
    final DeviceListPopup popup;

    PopupConsumeTouchListener(DeviceListPopup deviceListPopup) {
        this.popup = deviceListPopup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
