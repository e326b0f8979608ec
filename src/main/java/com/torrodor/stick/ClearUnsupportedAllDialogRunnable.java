package com.torrodor.stick;

/**
 * Runnable that calls Main.clearUnsupportedAllDialog when run.
 */
final class ClearUnsupportedAllDialogRunnable implements Runnable {
    final Main main;
    @Override
    public final void run() {
        Main.clearUnsupportedAllDialog(main);
    }

    ClearUnsupportedAllDialogRunnable(Main main) {
        this.main = main;
    }
}
