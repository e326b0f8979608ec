/*
 * Runnable that resets the ResView's state and then restarts its tracking.
 */
package com.torrodor.camera;

final class ResViewLoadTask implements Runnable {
	final ResView view;
	
	ResViewLoadTask(ResView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.resetState();
		view.restartTracking();
	}	
}
