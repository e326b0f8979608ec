/*
 * Countdown with 100 ms ticks that writes each new rounded second plus one into the FaceView's
 * hintView, also passing it to dispatchResult. After finishing, it posts a FaceCaptureFinishTask
 * on hintHandler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class FaceCountdownTimer extends CountDownTimer {
	final FaceCountdownStarter starter;
	
	FaceCountdownTimer(FaceCountdownStarter starter,
			long millisInFuture) {
		super(millisInFuture, 100);
		this.starter = starter;
	}
	
	@Override
	public final void onFinish() {
		starter.view.hintHandler.postDelayed(new FaceCaptureFinishTask(this), 250);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// With 2050 ms and lastSecond 2, a tick near the start rounds to 2 and draws nothing.
		// Below 1500 ms the value rounds to 1, and "2" appears.
		float second = millisUntilFinished / 1000.0f;
		int temp = Math.round(second);
		if (temp != starter.lastSecond) {
			starter.lastSecond = Math.round(second);
			starter.view.dispatchResult( starter.view.hintView, starter.lastSecond+1);
			starter.view.hintView.setText(starter.lastSecond+1 + "");
		}			
	}	
}
