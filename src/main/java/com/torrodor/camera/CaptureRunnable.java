/*
 * Runs after a SecondCountdownTimer ends and reaches the FaceSurfaceView through the timer's
 * starter. It takes the picture, then tells the frame listener to start, stop or reset for surface
 * mode 1, 2 or 3. Finally it stops and hides the hint.
 */
package com.torrodor.camera;

final class CaptureRunnable implements Runnable {
  final SecondCountdownTimer timer;
  
  CaptureRunnable(SecondCountdownTimer timer){
  	this.timer = timer;
  }

  @Override
  public final void run() {
    timer.starter.surface.cameraView.takePicture();
    
    if(timer.starter.surface.frameListener!=null){
    	if(timer.starter.surface.mode == 1){
    		timer.starter.surface.frameListener.onPreviewStart();
    	}else if(timer.starter.surface.mode == 2){
    		timer.starter.surface.frameListener.onPreviewStop();
    	}else if(timer.starter.surface.mode == 3){
    		timer.starter.surface.frameListener.onReset();
    	}
    }
    
    timer.starter.surface.throttledStop();
    timer.starter.surface.hideHint();
    // In mode 3 the counter advances, drawing is suspended, and readyRunnable is moved 3000 ms
    // out. Removing it first leaves just one pending copy.
    if(timer.starter.surface.mode == 3){
    	timer.starter.surface.frameCounter++;
      if(timer.starter.surface.frameCounter > 0){
        timer.starter.surface.hintHandler.removeCallbacks(timer.starter.surface.readyRunnable);
        timer.starter.surface.abortDraw = true;
        timer.starter.surface.hintHandler.postDelayed(timer.starter.surface.readyRunnable, 3000);
      }
    }
  }
}
