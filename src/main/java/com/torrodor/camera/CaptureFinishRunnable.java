/*
 * Runs when a CaptureCountdownTimer finishes. It cancels the owner's countdown, takes the picture,
 * then restores the push button, and it always does these in that order.
 */
package com.torrodor.camera;

/**
 * Whenever countdown timer finishes trigger the camera to take picture.
 */
final class CaptureFinishRunnable implements Runnable {
  final CaptureCountdownTimer timer;
  private final NonConnectedCancelListener listener;
  private final CameraView cameraView;

  CaptureFinishRunnable(CaptureCountdownTimer captureCountdownTimer, NonConnectedCancelListener cancelListener, CameraView viewController){
  	timer = captureCountdownTimer;
  	listener = cancelListener;
  	cameraView = viewController;
  }

  @Override
  public final void run() {
    CameraController.cancel(timer.owner, listener);
    cameraView.takePicture();
    CameraController.restorePushButton(timer.owner);
  }
}
