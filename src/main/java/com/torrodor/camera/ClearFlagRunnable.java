package com.torrodor.camera;

/**
 * Clear internal flag for drawing operation.
 */
final class ClearFlagRunnable implements Runnable {
  final FaceSurfaceView surface;
  
  ClearFlagRunnable(FaceSurfaceView surface){
  	this.surface = surface;
  }

  @Override
  public final void run() {
    // Clears the abortDraw flag that CaptureRunnable sets before a delayed retry.
    surface.abortDraw = false;
  }
}
