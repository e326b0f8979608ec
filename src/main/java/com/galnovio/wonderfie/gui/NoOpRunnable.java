/*
 * Runnable that holds a BaseActivity and does nothing when run.
 */
package com.galnovio.wonderfie.gui;

final class NoOpRunnable implements Runnable {
    final BaseActivity activity;

    NoOpRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    }
}
