/*
 * Reads the face countdown length from preferences and starts a SecondCountdownTimer for the
 * surface. Each tick of that timer then updates secondsLeft.
 */
package com.torrodor.camera;

/**
 * Start the face countdown timer.
 */
final class CountdownStarter implements Runnable {
  int secondsLeft;
  final FaceSurfaceView surface;
  
  CountdownStarter(FaceSurfaceView surface){
  	this.surface = surface;
  }

  @Override
  public final void run() {
    int second = surface.prefs.getInt("Count_Down_Sec_Face", 2);
    secondsLeft = second;
    // Only 2, 3 and 5 map to durations, each with a small margin added. Any other stored value
    // leaves millis at 0.
    int millis = 0;
    if(second == 2){
      millis = 2050;
    }else if(second == 3){
      millis = 3100;
    }else if(second == 5){
      millis = 5250;
    }
    surface.hintTimer = new SecondCountdownTimer(this, millis).start();
  }
}
