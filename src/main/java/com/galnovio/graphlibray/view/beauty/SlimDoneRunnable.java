/*
 * Runs on the UI thread after SlimTask makes an edit: closes the progress dialog and redraws the
 * view.
 */
package com.galnovio.graphlibray.view.beauty;

import com.galnovio.wonderfie.WFApp;

final class SlimDoneRunnable implements Runnable {
    final SlimTask task;

    SlimDoneRunnable(SlimTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        task.view.invalidate();
    }
}
