/*
 * Runnable that ends a StickFaceSurfaceView countdown. It takes a picture through the view's
 * camera, then tells the callback to start the preview, stop it or reset for mode 1, 2 or 3. Last,
 * it resets and stops the hint.
 */
package com.torrodor.camera;

final class StickCaptureFinishTask implements Runnable {
	final StickCountdownTimer timer;
	
	StickCaptureFinishTask(StickCountdownTimer timer) {
		this.timer = timer;
	}
	
	@Override
	public final void run() {
		this.timer.starter.view.camera.takePicture();
		
		if (this.timer.starter.view.callback != null) {
			if (this.timer.starter.view.mode == 1) {
				this.timer.starter.view.callback.onPreviewStart();
			} else if (this.timer.starter.view.mode == 2) {
				this.timer.starter.view.callback.onPreviewStop();
			} else if (this.timer.starter.view.mode == 3) {
				this.timer.starter.view.callback.onReset();
			}
		}
		
		this.timer.starter.view.resetHint();	
		this.timer.starter.view.stopHint();
	}
}
