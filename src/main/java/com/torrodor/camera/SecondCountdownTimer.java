/*
 * Face-countdown timer that ticks every 100 ms. On each change of the rounded remaining seconds it
 * shows that value plus one in the hint text. When it finishes it posts a CaptureRunnable 250 ms
 * later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class SecondCountdownTimer extends CountDownTimer {
  final CountdownStarter starter;
  
  SecondCountdownTimer(CountdownStarter starter, long time){
  	super(time, 100);
  	this.starter = starter;
  }

  @Override
  public void onFinish() {
    // Capture and reset.
    starter.surface.hintHandler.postDelayed(new CaptureRunnable(this), 250);
  }
  
  @Override
  public void onTick(long shortTime) {
    // For example, with 3100 ms the starter begins at 3. At 2499 ms the value rounds to 2 and "3"
    // is displayed.
    if (Math.round(shortTime / 1000f) != starter.secondsLeft) {
      starter.secondsLeft = Math.round(shortTime / 1000f);
      starter.surface.finishCountdown( starter.surface.hintText, starter.secondsLeft+1);
      starter.surface.hintText.setText(starter.secondsLeft + 1 + "");
    }
  }
}
