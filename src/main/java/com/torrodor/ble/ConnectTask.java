/*
 * Captures the arguments for one connection attempt so they can be posted or run later as a
 * Runnable. Run passes them unchanged, in the same order, to manager.connectAndRemember and does
 * no checks of its own.
 */
package com.torrodor.ble;

/**
 * 在背景執行連線，保存連線所需參數。
 */
final class ConnectTask implements Runnable {

    final BleDockManager manager;
    private final String address;
    private final BooleanCallback connectCallback;
    private final String deviceName;
    private final BleController listener;
    private final String tag;

    ConnectTask(BleDockManager manager, String address, BooleanCallback callback,
                       String deviceName, BleController listener, String tag) {
        this.manager = manager;
        this.address = address;
        this.connectCallback = callback;
        this.deviceName = deviceName;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public final void run() {
        this.manager.connectAndRemember(address, connectCallback, deviceName, listener, tag);
    }
}
