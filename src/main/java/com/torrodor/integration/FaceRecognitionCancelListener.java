package com.torrodor.integration;

/**
 * "Cancel" on the no-face-detection alert: drops the alert.
 */
final class FaceRecognitionCancelListener implements Runnable {
    final Main main;

    FaceRecognitionCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearFaceRecognitionAlert(main);
    }
}
