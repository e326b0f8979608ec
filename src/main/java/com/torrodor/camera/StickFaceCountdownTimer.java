/*
 * Countdown with 100 ms ticks that shows each new rounded second plus one in the view's hintView
 * through onCountdownTick and setText. After finishing, it posts a StickFaceCaptureFinishTask on
 * hintHandler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class StickFaceCountdownTimer extends CountDownTimer {
	final StickFaceCountdownStarter starter;
	
	StickFaceCountdownTimer(StickFaceCountdownStarter starter,
			long millisInFuture) {
		super(millisInFuture, 100);
		this.starter = starter;
	}
	
	@Override
	public final void onFinish() {
		starter.view.hintHandler.postDelayed(new StickFaceCaptureFinishTask(this), 250);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// With 2100 ms left the value rounds to 2, which matches the seeded lastSecond, so nothing
		// redraws until the remainder drops below 1500 ms.
		float second = millisUntilFinished / 1000.0f;
		int temp = Math.round(second);
		if (temp != starter.lastSecond) {
			starter.lastSecond = Math.round(second);
			StickFaceView.onCountdownTick(starter.view, starter.view.hintView, starter.lastSecond+1);
			starter.view.hintView.setText(starter.lastSecond+1 + "");
		}			
	}	
}
