/*
 * Resets the FaceView's state and clears hintScheduled. It then drops every pending callback and
 * message on resetHandler.
 */
package com.torrodor.camera;

final class ResetFaceViewRunnable implements Runnable {
  final FaceView view;
  
  ResetFaceViewRunnable(FaceView view){
  	this.view = view;
  }

  @Override
  public final void run() {
  	view.resetState();
  	view.hintScheduled = false;
  	view.resetHandler.removeCallbacksAndMessages(null);
  }
}
