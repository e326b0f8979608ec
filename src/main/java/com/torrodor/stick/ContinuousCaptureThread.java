/*
 * Background thread that steps Main's zoom in every 50 ms for as long as the handler's
 * continuousCapture flag stays true; command 810 clears the flag, ending the loop at its next
 * check.
 */
package com.torrodor.stick;

// Zoom in repeatedly
final class ContinuousCaptureThread extends Thread {
    final CameraCommandHandler handler;

    ContinuousCaptureThread(CameraCommandHandler commandHandler) {
        super();
        handler = commandHandler;
    }

    @Override
    public final void run() {
        while (handler.continuousCapture) {
            Main.stepZoomIn(handler.activity, false);
            try {
                sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
