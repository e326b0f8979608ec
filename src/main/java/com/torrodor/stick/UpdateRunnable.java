/*
 * Calls main.startTracking when run and holds no other state.
 */
package com.torrodor.stick;

final class UpdateRunnable implements Runnable {
    final Main main;

    UpdateRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.startTracking();
    }
}
