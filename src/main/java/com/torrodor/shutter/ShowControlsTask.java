/*
 * Starts video recording 500 ms after enterRecordingMode hid the controls. Shows the rotated
 * recording indicator with a zeroed timer, begins recording, stamps lastInteractionTime for the
 * 2000 ms stop guard, and schedules hideControlsTask one second later after removing any pending
 * copy.
 */
package com.torrodor.shutter;

import android.view.View;

final class ShowControlsTask implements Runnable {
    final Main mainActivity;

    ShowControlsTask(Main main) {
        mainActivity = main;
    }

    @Override
    public final void run() {
        mainActivity.rotateLayout.setVisibility(View.VISIBLE);
        mainActivity.rotateLayout.setOrientation(mainActivity.displayRotation);
        mainActivity.timerText.setText("00:00:00");
        mainActivity.cameraView.beginRecording();
        mainActivity.lastInteractionTime = System.currentTimeMillis();
        mainActivity.controlHandler.removeCallbacks(mainActivity.hideControlsTask);
        mainActivity.controlHandler.postDelayed(mainActivity.hideControlsTask, 1000);
    }
}
