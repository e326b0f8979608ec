/*
 * Runnable that requests a ResView refresh and then clears its tracking, in that order.
 */
package com.torrodor.camera;

final class ResViewRefreshTask implements Runnable {
	final ResView view;
	
	ResViewRefreshTask(ResView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.requestRefresh();
		view.clearTracking();
	}	
}
