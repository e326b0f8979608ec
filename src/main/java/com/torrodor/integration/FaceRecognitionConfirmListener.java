package com.torrodor.integration;

/**
 * The only button of the face detection unsupported alert drops it.
 */
final class FaceRecognitionConfirmListener implements Runnable {
    final Main main;

    FaceRecognitionConfirmListener(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.clearFaceRecognitionUnsupportedAlert(main);
    }
}
