/*
 * Runnable that clears the FaceView's stopDrawing flag so drawing can resume.
 */
package com.torrodor.camera;

final class FaceViewFlagClearTask implements Runnable {
	final FaceView view;
	
	FaceViewFlagClearTask(FaceView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.stopDrawing = false;
	}	
}
