/*
 * TimerTask for DockHandler's timer. timerCount starts at 2 and drops by one each tick, so with
 * the one-second schedule starting at 0 the second run, about 1 s in, sends message 1 and then
 * cancels and clears the timer.
 */
package com.torrodor.camera.capture;

import java.util.Timer;
import java.util.TimerTask;

final class DockTimerTask extends TimerTask {
   final DockHandler handler;
   int timerCount = 2;

   DockTimerTask(DockHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      new StringBuilder("dockTimer倒數:").append(this.timerCount);
      this.timerCount--;
      if (this.timerCount == 0) {
         this.handler.sendMessage(this.handler.obtainMessage(1));
         Timer timer = this.handler.dockTimer;
         if (timer != null) {
            timer.cancel();
         }
         this.handler.dockTimer = null;
      }
   }
}
