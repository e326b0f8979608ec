/*
 * Posted by DockHandler 2.5 s after message 1; calls the listener's onDockCountdown(true) if a
 * listener is set.
 */
package com.torrodor.camera.capture;

final class DockDelayTask implements Runnable {
   final DockHandler owner;

   DockDelayTask(DockHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (this.owner.listener != null) {
         this.owner.listener.onDockCountdown(true);
      }
   }
}
