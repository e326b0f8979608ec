/*
 * Runnable that ends a FaceView countdown. It takes the picture, then tells the stateListener to
 * start the preview, stop it or reset for faceMode 1, 2 or 3. Last, it notifies the gesture and
 * hides the hint.
 */
package com.torrodor.camera;

final class FaceCaptureFinishTask implements Runnable {
	final FaceCountdownTimer timer;
	
	FaceCaptureFinishTask(FaceCountdownTimer timer) {
		this.timer = timer;
	}
		
	@Override
	public final void run() {
		timer.starter.view.cameraView.takePicture();
		
		if (timer.starter.view.stateListener != null) {
			if (timer.starter.view.faceMode == 1) {
				timer.starter.view.stateListener.onPreviewStart();
			} else if (timer.starter.view.faceMode == 2) {
				timer.starter.view.stateListener.onPreviewStop();
			} else if (timer.starter.view.faceMode == 3) {
				timer.starter.view.stateListener.onReset();
			}
		}
		
		timer.starter.view.notifyGesture();	
		timer.starter.view.hideHint();
		
		// Only faceMode 3 counts captures and pauses drawing after each one.
		if (timer.starter.view.faceMode == 3) {
			timer.starter.view.faceCounter++;				
			if (timer.starter.view.faceCounter > 0) {
				// Drawing stays suspended until FaceViewFlagClearTask runs 3000 ms later.
				timer.starter.view.stopDrawing = true;
				timer.starter.view.hintHandler.postDelayed(new FaceViewFlagClearTask(timer.starter.view), 3000L);
			}
		}		
	}
}
