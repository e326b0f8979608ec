/*
 * Runnable that sends Main's device and flash mode to analytics; flashMode is read when the task
 * runs, not when it is created.
 */
package com.torrodor.stick;

import com.torrodor.app.AnalyticsTracker;

// Report flash mode to analytics
final class ReportStatusTask implements Runnable {
    final Main activity;

    ReportStatusTask(Main main) {
        activity = main;
    }

    @Override
    public final void run() {
        AnalyticsTracker.getInstance().trackFlash(activity.device, activity.flashMode);
    }
}
