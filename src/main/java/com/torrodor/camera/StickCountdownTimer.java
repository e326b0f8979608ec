/*
 * Countdown with 100 ms ticks that shows each new rounded second plus one in the view's hintText,
 * animating it through onCountdownTick. On finish it posts a StickCaptureFinishTask on the view's
 * handler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class StickCountdownTimer extends CountDownTimer {
	final StickCountdownStarter starter;
	
	StickCountdownTimer(StickCountdownStarter starter, long millisInFuture) {
		super(millisInFuture, 100);
		this.starter = starter;
	}
	
	@Override
	public final void onFinish() {
		starter.view.handler.postDelayed(new StickCaptureFinishTask(this), 250);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// A tick redraws only when the rounded second changes, so the 100 ms ticks yield about one
		// update per second.
		float second = millisUntilFinished / 1000.0f;
		int temp = Math.round(second);
		if (temp != this.starter.lastSecond) {
			starter.lastSecond = Math.round(second);
			StickFaceSurfaceView.onCountdownTick(starter.view, starter.view.hintText, starter.lastSecond+1);
			starter.view.hintText.setText(starter.lastSecond+1 + "");
		}
	}	
}
