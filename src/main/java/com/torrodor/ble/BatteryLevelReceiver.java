/*
 * Handles one battery broadcast. It unregisters itself first so that it runs only once, then turns
 * the level and scale extras into a percentage.
 */
package com.torrodor.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {
    final FirmwareUpdater owner;

    BatteryLevelReceiver(FirmwareUpdater firmwareUpdater) {
        owner = firmwareUpdater;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        int rawLevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // A level of 45 on a scale of 50 gives 90; a negative level or a non-positive scale gives
        // -1.
        int level = rawLevel >= 0 && scale > 0 ? (rawLevel * 100) / scale : -1;
        new StringBuilder("Battery Level Remaining: ").append(level).append("%");
    }
}
