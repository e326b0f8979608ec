/*
 * Countdown with 100 ms ticks that animates each new rounded second plus one in the view's
 * countdownText, then sets it as text. On finish it posts a UFOFaceCaptureFinishTask on the view's
 * handler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class UFOFaceCountdownTimer extends CountDownTimer {
	final UFOFaceCountdownStarter starter;
	
	UFOFaceCountdownTimer(UFOFaceCountdownStarter starter,
			long millisInFuture) {
		super(millisInFuture, 100);
		this.starter = starter;
	}
	
	@Override
	public final void onFinish() {
		starter.view.handler.postDelayed(new UFOFaceCaptureFinishTask(this), 250);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Only a change in the rounded value redraws, so the 100 ms ticks produce about one update
		// per second.
		float second = millisUntilFinished / 1000.0f;
		int temp = Math.round(second);
		if (temp != starter.lastSecond) {
			starter.lastSecond = Math.round(second);
			UFOFaceView.animateCountdownNumber(starter.view, starter.view.countdownText, starter.lastSecond+1);
			starter.view.countdownText.setText(starter.lastSecond+1 + "");
		}			
	}	
}
