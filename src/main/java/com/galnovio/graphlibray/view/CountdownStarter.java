/*
 * Starts a fresh countdown from 3. secondsLeft is shared with the timer, which compares it and
 * updates it on each tick.
 */
package com.galnovio.graphlibray.view;

final class CountdownStarter implements Runnable {
  final CameraView view;

  int secondsLeft;

  CountdownStarter(CameraView view) {
    this.view = view;
  }

  @Override  public final void run() {
		secondsLeft = 3;
		view.countdownTimer = new CameraCountdownTimer(this);
		view.countdownTimer.start();
	}
}
