/*
 * Runs on the UI thread when SlimTask made no edit, so it only closes the progress dialog.
 */
package com.galnovio.graphlibray.view.beauty;

import com.galnovio.wonderfie.WFApp;

final class SlimFailRunnable implements Runnable {
    final SlimTask task;

    SlimFailRunnable(SlimTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
    }
}
