/*
 * Calls throttledStop and hideHint on the FaceSurfaceView, then clears its retryPending flag.
 */
package com.torrodor.camera;

final class StopRunnable implements Runnable {
  final FaceSurfaceView surface;
  
  StopRunnable(FaceSurfaceView surface){
  	this.surface = surface;
  }

  @Override
  public final void run() {
  	surface.throttledStop();
  	surface.hideHint();
  	surface.retryPending = false;
  }
}
