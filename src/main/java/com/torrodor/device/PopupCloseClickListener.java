/*
 * Hides the device-list popup when its close button is clicked. The views stay bound, so show can
 * reopen the popup.
 */
package com.torrodor.device;

import android.view.View;

final class PopupCloseClickListener implements View.OnClickListener {
    final DeviceListPopup popup;

    PopupCloseClickListener(DeviceListPopup deviceListPopup) {
        this.popup = deviceListPopup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.hide();
    }
}
