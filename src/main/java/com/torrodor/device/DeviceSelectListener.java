/*
 * Callbacks for device-list row clicks: dock rows call onDeviceSelected and remote rows call
 * onDeviceAction.
 */
package com.torrodor.device;

import com.torrodor.ble.DeviceInfo;

public interface DeviceSelectListener {
    void onDeviceAction(DeviceInfo deviceInfo);

    void onDeviceSelected(DeviceInfo deviceInfo);
}
