package com.torrodor.integration;

/**
 * "Cancel" on the not-connected alert: drops the alert so the next need shows it again.
 */
final class CancelConnectClickListener implements Runnable {
    final Main main;

    CancelConnectClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearConnectAlert(main);
    }
}
