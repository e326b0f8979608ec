/*
 * Runnable that clears the StickFaceView's stick, then drops every pending message and callback on
 * its handler.
 */
package com.torrodor.camera;

final class StickFaceStopTask implements Runnable {
	final StickFaceView view;
	
	StickFaceStopTask(StickFaceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.clearStick();		
		// A null token makes removeCallbacksAndMessages remove all queued items.
		view.handler.removeCallbacksAndMessages(null);
	}
}
