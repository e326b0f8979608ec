/*
 * Click handler for a dock row that passes the row's DeviceInfo to the popup listener's
 * onDeviceSelected. The listener is read again at click time, so setting it to null disables the
 * click.
 */
package com.torrodor.device;

import android.view.View;

import com.torrodor.ble.DeviceInfo;

final class DockItemClickListener2 implements View.OnClickListener {
    final DeviceInfo item;
    final DeviceListAdapter adapter;

    DockItemClickListener2(DeviceListAdapter deviceListAdapter, DeviceInfo deviceInfo) {
        this.adapter = deviceListAdapter;
        this.item = deviceInfo;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.popup.listener != null) {
            this.adapter.popup.listener.onDeviceSelected(this.item);
        }
    }
}
