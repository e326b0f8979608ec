/*
 * Runs on the UI thread after SpotTask makes an edit: closes the progress dialog and redraws the
 * view.
 */
package com.galnovio.graphlibray.view.beauty;

import com.galnovio.wonderfie.WFApp;

final class SpotDoneRunnable implements Runnable {
    final SpotTask task;

    SpotDoneRunnable(SpotTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        task.view.invalidate();
    }
}
