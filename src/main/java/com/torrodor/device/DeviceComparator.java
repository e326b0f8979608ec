/*
 * Orders DeviceInfo entries by their label string using String.compareTo, which updateDevices uses
 * to sort each popup section by Bluetooth address.
 */
package com.torrodor.device;

import com.torrodor.ble.DeviceInfo;

import java.util.Comparator;

final class DeviceComparator implements Comparator {
    final com.torrodor.device.DeviceListPopup popup;

    DeviceComparator(DeviceListPopup deviceListPopup) {
        this.popup = deviceListPopup;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        return deviceInfo.getLabel().compareTo(((DeviceInfo) obj2).getLabel());
    }
}
