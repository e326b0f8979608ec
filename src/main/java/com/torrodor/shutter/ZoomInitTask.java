/*
 * Polls the camera view until it reports a nonzero maximum zoom, then sizes the zoom seek bar to
 * that maximum, sets it to the current zoom and shows it.
 */
package com.torrodor.shutter;

// Update zoom manager view
final class ZoomInitTask implements Runnable {
    final Main mainActivity;

    ZoomInitTask(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        // Wait for max zoom value from the camera
        int retryCount = 50;
        while (mainActivity.cameraView.getMaxZoom() == 0) {
            try {
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            retryCount--;
            if (retryCount <= 0) {
                break;
            }
        }

        mainActivity.zoomSeekBar.setMax(mainActivity.cameraView.getMaxZoom());
        mainActivity.zoomSeekBar.setProgress(mainActivity.cameraView.getCurrentZoom());

        mainActivity.showZoomBar();
    }
}
