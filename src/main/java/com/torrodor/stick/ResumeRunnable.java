/*
 * Counterpart to ResetRunnable, which clears the other unsupported dialog.
 */
package com.torrodor.stick;

/**
 * Runnable that calls Main.clearUnsupportedAllDialog when run.
 */
final class ResumeRunnable implements Runnable {
    final Main main;
    @Override
    public final void run() {
        Main.clearUnsupportedAllDialog(main);
    }

    ResumeRunnable(Main main) {
        this.main = main;
    }
}
