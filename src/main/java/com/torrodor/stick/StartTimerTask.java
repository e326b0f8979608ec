package com.torrodor.stick;

/**
 * Starts video recording, stores its start time and reschedules the periodic UI task.
 */
final class StartTimerTask implements Runnable {
    /**
     * Holds the owning Main; run() reads and updates its recording state.
     */
    final Main main;

    StartTimerTask(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        Main.showRecordingTimer(main);
        main.cameraView.recordVideo();
        // Recording start time; ElapsedTimeUpdater subtracts it to get the elapsed time.
        main.recordStartTime = System.currentTimeMillis();
        main.ready = Main.isFrontCamera(main);
        // Removing before posting leaves exactly one pending recordTimerTask, first run one second
        // later.
        main.uiHandler.removeCallbacks(main.recordTimerTask);
        main.uiHandler.postDelayed(main.recordTimerTask, 1000L);
    }
}
