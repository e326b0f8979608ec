/*
 * Runnable that starts a FaceView countdown whose length comes from the stored seconds preference,
 * which defaults to 2.
 */
package com.torrodor.camera;

final class FaceCountdownStarter implements Runnable {	
	int lastSecond;
	final FaceView view;
	
	FaceCountdownStarter(FaceView view) {
		this.view = view;
	}
			
	@Override
	public final void run() {		
		lastSecond = view.prefs.getInt("Count_Down_Sec_Face", 2);

		long curTime = 0;
		// The three accepted settings map to 2050, 3100 and 5250 ms; any other stored value leaves
		// curTime at 0.
		if (lastSecond == 2) {	
			curTime = 2050;
		} else if (lastSecond == 3) {
			curTime = 3100;
		} else if (lastSecond == 5) {				
			curTime = 5250;
		}
		view.hideTimer = new FaceCountdownTimer(this, curTime).start();
	}	
}
