/*
 * Runnable that runs after a capture countdown ends. It first lets the gesture controller finish
 * the countdown callback, then takes the picture on the CameraView, then resets the controller.
 */
package com.torrodor.camera;

final class CaptureCompleteTask implements Runnable {
	final CaptureCountdownTimer2 timer;
	private final CountdownListener callback;
	private final CameraView view;
	
	CaptureCompleteTask(CaptureCountdownTimer2 timer, CountdownListener callback,
							CameraView view) {
		this.timer = timer;
		this.callback = callback;
		this.view = view;
	}	
	
	@Override
	public final void run() {
		this.timer.owner.finishCallback(this.callback);
		this.view.takePicture();
		this.timer.owner.reset();
	}
}
