/*
 * Runs on the UI thread when SpotTask made no edit, so it only closes the progress dialog.
 */
package com.galnovio.graphlibray.view.beauty;

import com.galnovio.wonderfie.WFApp;

final class SpotFailRunnable implements Runnable {
    final SpotTask task;

    SpotFailRunnable(SpotTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
    }
}
