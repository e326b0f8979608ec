/*
 * A timer on recordHandler that reposts itself after each tick; StartRecordingTask sets
 * recordStartTime and recordType and posts it first. Each tick shows the elapsed time in
 * recordTimeText, stores it in recordedDuration and blinks recordDot.
 */
package com.torrodor.integration;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 錄影計時 Runnable。
 *
 * 一般速度每 1 秒更新一次；速度大於 1 時以速度換算時間，
 * 顯示到百分之一秒並每 100ms 更新。指示器每秒切換一次顯示。
 */
final class ClockTickTask implements Runnable {
    private final Main main;

    ClockTickTask(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        long speed = System.currentTimeMillis() - main.recordStartTime;
        // Taken from the real elapsed seconds before any division, so the dot shows on odd seconds
        // and hides on even ones.
        boolean colonVisible = (speed / 1000) % 2 == 1;
        SimpleDateFormat sdf;
        long tickInterval;

        if (main.recordType > 1) {
            speed /= main.recordType;
            // The hundredths are placed into the pattern as literal digits. For example, 10,000 ms
            // at type 4 becomes 2,500 and shows 00:00:02.50.
            sdf = new SimpleDateFormat("HH:mm:ss." + String.format(Locale.ENGLISH, "%02d", (speed % 1000) / 10), Locale.ENGLISH);
            tickInterval = 100L;
        } else {
            sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            tickInterval = 1000L;
        }

        main.recordedDuration = speed;
        // Subtracting the raw zone offset cancels the offset that formatting in the default zone
        // adds back, so the Date prints as an elapsed time.
        long adjusted = speed - TimeZone.getDefault().getRawOffset();
        main.recordTimeText.setText(sdf.format(new Date(adjusted)));
        main.recordDot.setVisibility(colonVisible ? View.VISIBLE : View.INVISIBLE);
        main.recordHandler.postDelayed(this, tickInterval);
    }
}
