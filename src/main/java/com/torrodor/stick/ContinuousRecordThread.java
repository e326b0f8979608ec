/*
 * Background thread that steps Main's zoom out every 50 ms for as long as the handler's
 * continuousRecording flag stays true; command 810 clears the flag, ending the loop at its next
 * check.
 */
package com.torrodor.stick;

// Zoom out repeatedly
final class ContinuousRecordThread extends Thread {
    final CameraCommandHandler handler;

    ContinuousRecordThread(CameraCommandHandler commandHandler) {
        super();
        handler = commandHandler;
    }

    @Override
    public final void run() {
        while (handler.continuousRecording) {
        	Main.stepZoomOut(handler.activity, false);
            try {
                sleep(50);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
