/*
 * Runnable that calls clearOverlayHidden on the view, then starts a countdown of countdownStyle
 * seconds plus 50 ms each; for example, 5 gives 5250 ms.
 */
package com.torrodor.camera;

final class UFOFaceCountdownStarter implements Runnable {	
	int lastSecond;
	final UFOFaceView view;
	
	UFOFaceCountdownStarter(UFOFaceView view) {
		this.view = view;
	}
			
	@Override
	public final void run() {
		UFOFaceView.clearOverlayHidden(this.view);
		lastSecond = view.countdownStyle;		
		long curTime = this.view.countdownStyle * 1000 + this.view.countdownStyle * 50;		
		view.countdownTimer = new UFOFaceCountdownTimer(this, curTime).start();
	}	
}
