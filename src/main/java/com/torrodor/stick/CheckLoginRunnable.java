/*
 * Asks VersionChecker for version info using the settings activity, then hands the boolean result
 * to a LoginResultRunnable on that activity's UI thread.
 */
package com.torrodor.stick;

import com.galnovio.wonderfie.activities.VersionChecker;

final class CheckLoginRunnable implements Runnable {
    final Setting setting;
    @Override
    public final void run() {
        boolean success = VersionChecker.getInstance().requestVersionInfo(setting);
        setting.runOnUiThread(new LoginResultRunnable(this, success));
    }

    CheckLoginRunnable(Setting setting) {
        this.setting = setting;
    }
}
