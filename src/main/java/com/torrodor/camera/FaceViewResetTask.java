/*
 * Runnable that notifies the FaceView's gesture, hides its hint, then clears removeScheduled.
 */
package com.torrodor.camera;

final class FaceViewResetTask implements Runnable {
	final FaceView view;
	
	FaceViewResetTask(FaceView view) {
		this.view = view;
	}
		
	@Override
	public final void run() {
		view.notifyGesture();
		view.hideHint();
		view.removeScheduled = false;
	}	
}
