/*
 * Runs the three-second countdown started by CountdownStarter, updating the on-screen digit as
 * each whole second passes. When it ends, it posts CaptureFinisher to the preview to take the
 * picture.
 */
package com.galnovio.graphlibray.view;

import android.os.CountDownTimer;

final class CameraCountdownTimer extends CountDownTimer {
  final CountdownStarter starter;

  CameraCountdownTimer(CountdownStarter countdownStarter) {
    super(3100, 1000);
    this.starter = countdownStarter;
  }

  @Override  public final void onFinish() {
		starter.view.preview.postDelayed(new CaptureFinisher(this), 10);
	}

  @Override
  public final void onTick(long millisUntilFinished) {
    // Rounding means the text changes once per second: at 2095 ms it rounds to 2, which differs
    // from 3, so the text updates.
    if (Math.round(millisUntilFinished / 1000f) != starter.secondsLeft) {
      starter.secondsLeft = Math.round(millisUntilFinished / 1000f);
      if (starter.view.countdownText != null) {
        starter.view.doScaleTextAnimation(starter.view.countdownText);
        starter.view.countdownText
            .setText(starter.secondsLeft + "");
      }
    }
  }
}
