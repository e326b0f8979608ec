package com.torrodor.shutter;

// Task of hiding zoom manager view with delay
final class HideDelayTask implements Runnable {
    final Main activity;

    HideDelayTask(final Main main) {
        activity = main;
    }

    @Override
    public final void run() {
        // zoomShownTime is re-read each second, so refreshing it postpones hiding until 3 to 4 s
        // after the last show.
        while (System.currentTimeMillis() - activity.zoomShownTime < 3000) {
            // Keep thread running until timed out
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.zoomThread = null;

        if (!activity.isFinishing()) {
            // Hiding is posted to mainHandler and skipped when the activity is finishing.
            activity.mainHandler.post(new HideViewTask(this));
        }
    }
}
