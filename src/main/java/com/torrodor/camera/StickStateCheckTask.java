/*
 * Runnable that reads the StickFaceView's mode and branches on the values 11, 12 and 13.
 */
package com.torrodor.camera;

final class StickStateCheckTask implements Runnable {
	final StickFaceView view;
	
	StickStateCheckTask(StickFaceView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		if (view.mode == 11) {
			
		} else if (view.mode == 12) {
			
		} else if (view.mode == 13) {
			
		}
	}
}
