/*
 * Runnable that takes the UFOFaceView's picture, calls clearCountdownFlag, redraws the view and,
 * in mode 10, clears facePositions.
 */
package com.torrodor.camera;

final class UFOFaceUpdateTask implements Runnable {
	final UFOFaceView view;
	
	UFOFaceUpdateTask(UFOFaceView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.cameraView.takePicture();		
		UFOFaceView.clearCountdownFlag(view);
		view.invalidate();
		
		if (view.mode == 10) {
			view.facePositions.clear();
		}
	}
}
