package com.torrodor.app;

import com.torrodor.ble.BleController;

/**
 * Holds the dock client that a camera screen hands over before it opens another screen (the
 * stick screen does so before the photo gallery).
 */
public final class DeviceHolder {
    private static final DeviceHolder instance = new DeviceHolder();
    private static BleController device;

    public static DeviceHolder getInstance() {
        return instance;
    }

    public static void setDevice(BleController controller) {
        device = controller;
    }
}
