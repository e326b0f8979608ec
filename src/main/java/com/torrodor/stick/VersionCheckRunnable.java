package com.torrodor.stick;

import com.galnovio.wonderfie.activities.VersionChecker;

final class VersionCheckRunnable implements Runnable {
    final Setting setting;
    @Override
    public final void run() {
        boolean success = VersionChecker.getInstance().requestVersionInfo(setting);
        // The result goes to the UI thread, where VersionCheckResultRunnable shows it.
        setting.runOnUiThread(new VersionCheckResultRunnable(this, success));
    }

    VersionCheckRunnable(Setting setting) {
        this.setting = setting;
    }
}
