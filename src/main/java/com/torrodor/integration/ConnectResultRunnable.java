/*
 * UI-thread step of the version check: the app's progress indicator is dismissed, then a
 * successful request shows the upgrade dialog and a failed one toasts the checker's message.
 */
package com.torrodor.integration;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.VersionChecker;

final class ConnectResultRunnable implements Runnable {
    final ConnectCheckRunnable task;
    final boolean connected;

    ConnectResultRunnable(final ConnectCheckRunnable task, final boolean connected) {
        this.task = task;
        this.connected = connected;
    }

    @Override
    public final void run() {
        // Dismissed on both outcomes, so the progress never stays up after the check returns.
        WFApp.getInstance().dismissProgress();
        if (this.connected) {
            VersionChecker.getInstance().showUpgradeDialog();
        } else {
            final String message = VersionChecker.getInstance().getMessage();
            // A null or empty message shows no toast, so the failure stays silent.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this.task.setting, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
