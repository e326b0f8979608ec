/*
 * Runnable that starts a StickFaceView countdown lasting orientation seconds plus 50 ms per
 * second, so a value of 2 gives 2100 ms. It stores the timer in countDownTimer.
 */
package com.torrodor.camera;

final class StickFaceCountdownStarter implements Runnable {	
	int lastSecond;
	final StickFaceView view;
	
	StickFaceCountdownStarter(StickFaceView view) {
		this.view = view;
	}
			
	@Override
	public final void run() {
		lastSecond = view.orientation;		
		long curTime = view.orientation * 1000 + view.orientation * 50;
		view.countDownTimer = new StickFaceCountdownTimer(this, curTime).start();
	}	
}
