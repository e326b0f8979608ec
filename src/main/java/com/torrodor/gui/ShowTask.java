/*
 * Posted by WaitForReadyTask once the dock is ready.
 */
package com.torrodor.gui;

final class ShowTask implements Runnable {
    final WaitForReadyTask waitTask;

    ShowTask(final WaitForReadyTask a) {
        this.waitTask = a;
    }

    @Override
    public final void run() {
        // Skipped once the activity is finishing; otherwise the steps are set up and exposure
        // locked before the first step.
        if (!this.waitTask.activity.isFinishing()) {
            this.waitTask.activity.setupSteps();
            this.waitTask.activity.lockExposure();
            this.waitTask.activity.advanceStep();
        }
    }
}
