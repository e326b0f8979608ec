package com.torrodor.integration;

/**
 * Starts the dock's firmware update on the UI thread: the dock manager reads the shipped
 * PTR360D.bin and sends it in chunks, and IspUpdateProgressListener shows the progress.
 */
final class FirmwareUpdateTask implements Runnable {
    final Main main;
    final byte[] data;

    FirmwareUpdateTask(Main main, byte[] data) {
        this.main = main;
        this.data = data;
    }

    @Override
    public final void run() {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.deviceManager.updateDockFirmware(new IspUpdateProgressListener(main));
            }
        });
    }
}
