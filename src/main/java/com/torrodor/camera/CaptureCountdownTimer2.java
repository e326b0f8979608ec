/*
 * Countdown with 100 ms ticks that reports each new whole second to a CountdownListener, tracking
 * it in the controller's countdown field. On finish it posts a CaptureCompleteTask to the
 * controller's main handler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class CaptureCountdownTimer2 extends CountDownTimer {
	final CameraGestureController owner;
	private final CountdownListener callback;
	private final CameraView view;
		
	CaptureCountdownTimer2(CameraGestureController owner, long duration,
			CountdownListener callback, CameraView view) {
		super(duration, 100);
		this.owner = owner;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public final void onFinish() {			
		this.owner.mainHandler.postDelayed(new CaptureCompleteTask(this, this.callback, this.view), 250);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Remaining time is rounded to whole seconds and reported plus one. At 1400 ms the rounded
		// 1 is stored and 2 is reported; only a change fires the callback.
		float second = millisUntilFinished / 1000.0f;
		int temp = Math.round(second);
		if (temp != this.owner.countdown) {
			this.owner.countdown = Math.round(second);
			if (this.callback != null) {
				callback.onCountdownTick(this.owner.countdown + 1);				
			}
		}		
	}
}
