package com.torrodor.integration;

/**
 * "Connect" on the not-connected alert: drops the alert and opens the device list.
 */
final class ConnectClickListener implements Runnable {
    final Main main;

    ConnectClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearConnectAlert(main);
        Main.showDevicePopup(main);
    }
}
