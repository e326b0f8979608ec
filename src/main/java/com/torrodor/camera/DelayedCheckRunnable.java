/*
 * When run, calls notifyGesture on the FaceView unless its faceMode is 11, 12 or 13 at that
 * moment.
 */
package com.torrodor.camera;

final class DelayedCheckRunnable implements Runnable {
  final FaceView view;
  
  DelayedCheckRunnable(FaceView view){
  	this.view = view;
  }

  @Override
  public final void run() {
    if (view.faceMode != 11
        && view.faceMode != 12 
        && view.faceMode != 13){
    	view.notifyGesture();
    }
  }
}
