/*
 * Runnable that resets the FaceView's state and then clears hintScheduled, in that order.
 */
package com.torrodor.camera;

final class FaceViewRefreshTask implements Runnable {
	final FaceView view;
	
	FaceViewRefreshTask(FaceView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.resetState();
		view.hintScheduled = false;
	}	
}
