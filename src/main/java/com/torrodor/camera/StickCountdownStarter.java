/*
 * Runnable that starts a StickFaceSurfaceView countdown of stateCode seconds and stores the
 * started timer in the view.
 */
package com.torrodor.camera;

final class StickCountdownStarter implements Runnable {	
	int lastSecond;
	final StickFaceSurfaceView view;
	
	StickCountdownStarter(StickFaceSurfaceView view) {
		this.view = view;
	}
			
	@Override
	public final void run() {
		lastSecond = view.stateCode;		
		// Each second gets 50 ms extra: stateCode 3 gives 3000 + 150 = 3150 ms. Because lastSecond
		// starts at 3, the first tick does not redraw.
		long curTime = this.view.stateCode * 1000 + this.view.stateCode * 50;		
		view.timer = new StickCountdownTimer(this, curTime).start();
	}	
}
