/*
 * Waits for the camera to report a nonzero maximum zoom, polling up to 50 times at 100 ms (about 5
 * s). It then sets the zoom slider's range to that maximum and moves it to the current zoom.
 */
package com.torrodor.stick;

final class ZoomInitTask implements Runnable {
	final Main activity;

	ZoomInitTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int counter = 50;
		while (activity.cameraView.getMaxZoom() == 0) {
			try {
				Thread.sleep(100L);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (--counter <= 0)
				break;
		}
		activity.zoomSlider.setMax(activity.cameraView.getMaxZoom());
		// The listener is detached while progress is set, so this sync is not sent back to the
		// camera as a user zoom.
		activity.zoomSlider.setOnSeekBarChangeListener(null);
		activity.zoomSlider.setProgress(activity.cameraView.getCurrentZoom());
		activity.zoomSlider.setOnSeekBarChangeListener(activity.seekBarListener);
	}
}
