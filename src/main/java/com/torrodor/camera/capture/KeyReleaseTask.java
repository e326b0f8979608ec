/*
 * Runs 8.4 s after each message 2: sends BleCommands.C to the dock client, then message 4 back to
 * ControlHandler.
 */
package com.torrodor.camera.capture;

import com.torrodor.ble.BleCommands;

final class KeyReleaseTask implements Runnable {
   final ControlHandler handler;

   KeyReleaseTask(ControlHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.remote.getDockClient().sendSimple(BleCommands.C);
      this.handler.sendMessage(this.handler.obtainMessage(4));
   }
}
