package com.torrodor.integration;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.lib.PrefHelper;

/**
 * Stores the flash mode under "Flash_Mode" (read back by PrefHelper.getFlashMode) and logs it.
 */
final class FlashModeSaveRunnable implements Runnable {
    final Main main;

    FlashModeSaveRunnable(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        PrefHelper.putPreference(main, "TorroDor", "Flash_Mode", Integer.valueOf(main.flashMode));
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackFlash(main.deviceManager.getDockClient(), main.flashMode);
    }
}
