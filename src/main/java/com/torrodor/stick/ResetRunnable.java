package com.torrodor.stick;

/**
 * Camera reset callback.
 */
final class ResetRunnable implements Runnable {
    final Main main;

    ResetRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // Only releases the camera; tracking flags are left as they are.
        Main.clearUnsupportedDialog(main);
    }
}
