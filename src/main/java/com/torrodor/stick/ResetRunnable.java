package com.torrodor.stick;

/**
 * Cancel callback of the face mode unsupported dialog.
 */
final class ResetRunnable implements Runnable {
    final Main main;

    ResetRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        // Only clears the dialog; tracking flags are left as they are.
        Main.clearUnsupportedDialog(main);
    }
}
