/*
 * Dismisses main.hintView when run and holds no state other than the activity.
 */
package com.torrodor.stick;

final class CallbackRunnable implements Runnable {
    final Main main;

    CallbackRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        main.hintView.dismiss();
    }
}
