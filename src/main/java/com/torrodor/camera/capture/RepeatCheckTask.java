/*
 * Runs one second after message 3 and picks ControlHandler's next step: another message 2 while
 * repeatCount is under 4, otherwise message 5 to start a new round.
 */
package com.torrodor.camera.capture;

final class RepeatCheckTask implements Runnable {
   final ControlHandler handler;

   RepeatCheckTask(ControlHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      if (this.handler.repeatCount < 4) {
         this.handler.sendMessage(this.handler.obtainMessage(2));
      } else {
         this.handler.sendMessage(this.handler.obtainMessage(5));
      }
   }
}
