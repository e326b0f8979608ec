/*
 * Resets the FaceSurfaceView's position, then clears its removePending flag once that reset has
 * run.
 */
package com.torrodor.camera;

final class RestartRunnable implements Runnable {
  final FaceSurfaceView surface;
  
  RestartRunnable(FaceSurfaceView surface){
  	this.surface = surface;
  }

  @Override
  public final void run() {
  	surface.resetPosition();
    surface.removePending = false;
  }
}
