/*
 * Runnable that takes the UFOFaceView's picture, cancels its countdown and, in mode 10 only,
 * clears the stored face positions.
 */
package com.torrodor.camera;

final class UFOFaceCaptureFinishTask implements Runnable {
	final UFOFaceCountdownTimer timer;
	
	UFOFaceCaptureFinishTask(UFOFaceCountdownTimer timer) {
		this.timer = timer;
	}
		
	@Override
	public final void run() {
		timer.starter.view.cameraView.takePicture();
		timer.starter.view.cancelCountdown();
		
		if (timer.starter.view.mode == 10) {
			timer.starter.view.facePositions.clear();
		}
	}
}
