/*
 * Callbacks for a countdown: cancellation, each tick with its second, and completion.
 */
package com.torrodor.camera;

/**
 * Listen to countdown status.
 */
public interface CountdownListener {
  public void onCountdownCancelled();
  
  public void onCountdownTick(int countdownSecond);
  
  public void onCountdownFinished();
}
