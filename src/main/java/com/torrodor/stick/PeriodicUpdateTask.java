package com.torrodor.stick;

final class PeriodicUpdateTask implements Runnable {
    final Main activity;

    PeriodicUpdateTask(Main main) {
        activity = main;
    }

    @Override
    public final void run() {
        // stopFaceDetection() runs only while seekBarListener is null, but loadLastThumbnail() always runs.
        if (activity.seekBarListener == null) {
        	activity.stopFaceDetection();
        }
        activity.loadLastThumbnail();
    }
    
}
