/*
 * Counts down a capture delay for a CameraController, ticking every 100 ms and reporting each
 * change of whole second to an optional listener. When the count finishes it posts a
 * CaptureFinishRunnable on the owner's handler 250 ms later.
 */
package com.torrodor.camera;

import android.os.CountDownTimer;

final class CaptureCountdownTimer extends CountDownTimer {
  final CameraController owner;
  private final NonConnectedCancelListener listener;
  private final CameraView cameraView;
  
  CaptureCountdownTimer(CameraController cameraController, long millis, NonConnectedCancelListener cancelListener, CameraView viewController){
  	super(millis, 100L);
  	owner = cameraController;
  	listener = cancelListener;
  	cameraView = viewController;
  }

  public final void onFinish() {
    // Capture and reset.
    owner.handler.postDelayed(new CaptureFinishRunnable(this, listener, cameraView),
        250);
  }
  
  public final void onTick(long shortTime) {
    // Rounding makes the listener fire once per second change. For example, 2950 ms rounds to 3,
    // which is stored in the owner, and the listener receives 4.
    if(Math.round(shortTime/1000f) != owner.lastSecond){
      owner.lastSecond = Math.round(shortTime/1000f);
      if(listener!=null){
      	listener.onCountdown(owner.lastSecond + 1);
      }
    }
  }
}
