/*
 * Sends code 37 with values 1 and 0 to the dock client, 100 ms after each message 2.
 */
package com.torrodor.camera.capture;

final class KeyPressTask implements Runnable {
   final ControlHandler handler;

   KeyPressTask(ControlHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.remote.getDockClient().sendWithTwoValues((byte) 37, 1, 0);
   }
}
