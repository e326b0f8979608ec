/*
 * Self-rescheduling task that, once a second, shows the time elapsed since
 * Main.lastInteractionTime as HH:mm:ss, stores that value in lastFocusTime and blinks rotateIcon
 * by flipping its visibility. It keeps reposting itself on controlHandler, so each run schedules
 * the next one.
 */
package com.torrodor.shutter;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Update the elapsed time indicator
final class ElapsedTimeUpdater implements Runnable {
    final Main mainActivity;

    ElapsedTimeUpdater(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        // Update elapsed time
        final Long elapsedTime = System.currentTimeMillis() - mainActivity.lastInteractionTime;
        mainActivity.lastFocusTime = elapsedTime;

        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // Subtracting the zone's raw offset cancels the shift the formatter applies in the default
        // time zone, so the duration prints from 00:00:00; for example, 75000 ms shows as
        // 00:01:15.
        final Long localTime = elapsedTime - TimeZone.getDefault().getRawOffset();
        final String timeLabel = sdf.format(new Date(localTime));
        mainActivity.timerText.setText(timeLabel);

        // Blink the indicator icon
        if (mainActivity.rotateIcon.getVisibility() == View.VISIBLE) {
            mainActivity.rotateIcon.setVisibility(View.INVISIBLE);
        } else {
            mainActivity.rotateIcon.setVisibility(View.VISIBLE);
        }

        mainActivity.controlHandler.postDelayed(this, 1000);
    }
}
