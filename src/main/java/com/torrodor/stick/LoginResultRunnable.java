/*
 * Shows the version check result on the UI thread after CheckLoginRunnable, dismissing the
 * progress indicator first in both cases.
 */
package com.torrodor.stick;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.VersionChecker;

final class LoginResultRunnable implements Runnable {
    final CheckLoginRunnable task;
    final boolean success;
    @Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        // Success opens the upgrade dialog. Failure shows VersionChecker's message as a short
        // toast, or shows nothing when that message is null or empty.
        if (success) {
            VersionChecker.getInstance().showUpgradeDialog();
        } else {
            String message = VersionChecker.getInstance().getMessage();
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(task.setting, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    LoginResultRunnable(CheckLoginRunnable task, boolean success) {
        this.task = task;
        this.success = success;
    }
}
