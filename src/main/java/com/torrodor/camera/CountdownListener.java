package com.torrodor.camera;

/**
 * Listen to countdown status.
 */
public interface CountdownListener {
  public void cancel();
  
  public void countdownTo(int countdownSecond);
  
  public void finish();
}
