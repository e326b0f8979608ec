/*
 * Runnable that ends a StickFaceView countdown. It takes the picture through cameraView, then
 * tells frameListener to start the preview, stop it or reset for mode 1, 2 or 3. Last, it resets
 * the stick and hides the hint.
 */
package com.torrodor.camera;

final class StickFaceCaptureFinishTask implements Runnable {
	final StickFaceCountdownTimer timer;
	
	StickFaceCaptureFinishTask(StickFaceCountdownTimer timer) {
		this.timer = timer;
	}
		
	@Override
	public final void run() {
		timer.starter.view.cameraView.takePicture();
		
		if (timer.starter.view.frameListener != null) {
			if (timer.starter.view.mode == 1) {
				timer.starter.view.frameListener.onPreviewStart();
			} else if (timer.starter.view.mode == 2) {
				timer.starter.view.frameListener.onPreviewStop();
			} else if (timer.starter.view.mode == 3) {
				timer.starter.view.frameListener.onReset();
			}
		}
		
		timer.starter.view.resetStick();	
		timer.starter.view.hideHint();
	}
}
