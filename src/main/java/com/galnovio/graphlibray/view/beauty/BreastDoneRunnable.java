/*
 * Runs on the UI thread after BreastTask finishes: closes the progress dialog and redraws the view
 * with the new result.
 */
package com.galnovio.graphlibray.view.beauty;

import com.galnovio.wonderfie.WFApp;

final class BreastDoneRunnable implements Runnable {
    final BreastTask task;

    BreastDoneRunnable(BreastTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        task.view.invalidate();
    }
}
