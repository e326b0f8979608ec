/*
 * Runs the version request for Setting and hands its boolean result to the UI thread as a
 * ConnectResultRunnable, which closes the progress indicator and reacts.
 */
package com.torrodor.integration;

import com.galnovio.wonderfie.activities.VersionChecker;

final class ConnectCheckRunnable implements Runnable {
    final Setting setting;

    ConnectCheckRunnable(final Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void run() {
        final boolean requestVersionInfo = VersionChecker.getInstance().requestVersionInfo(this.setting);
        // The request runs on whatever thread runs this task, while the UI reaction is posted
        // through runOnUiThread.
        this.setting.runOnUiThread(new ConnectResultRunnable(this, requestVersionInfo));
    }
}
