/*
 * Runs every second on uiHandler once StartTimerTask posts it, and reschedules itself on each run.
 */
package com.torrodor.stick;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the time elapsed since {@code recordStartTime} and toggles the indicator's visibility every second.
 */
final class ElapsedTimeUpdater implements Runnable {
    final Main main;
    @Override
    public final void run() {
        main.recordTime = Long.valueOf(System.currentTimeMillis() - main.recordStartTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // Subtracting the default zone's raw offset lets SimpleDateFormat, which formats in local
        // time, print the duration. For example, 65000 ms shows 00:01:05 outside daylight saving,
        // and durations of 24 hours or more wrap back to 00.
        String formattedTime = dateFormat.format(new Date(main.recordTime - TimeZone.getDefault().getRawOffset()));
        main.timerText.setText(formattedTime);
        if (main.previewImage.getVisibility() == View.VISIBLE) {
            main.previewImage.setVisibility(View.INVISIBLE);
        } else {
            main.previewImage.setVisibility(View.VISIBLE);
        }
        // The task reposts itself, so it keeps running until it is removed from uiHandler.
        main.uiHandler.postDelayed(this, 1000L);
    }

    ElapsedTimeUpdater(Main main) {
        this.main = main;
    }
}
