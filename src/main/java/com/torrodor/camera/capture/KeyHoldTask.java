/*
 * Posted by ControlHandler one second after message 1; sends BleCommands.C to the dock client,
 * then message 2 to start a press cycle.
 */
package com.torrodor.camera.capture;

import com.torrodor.ble.BleCommands;

final class KeyHoldTask implements Runnable {
   final ControlHandler handler;

   KeyHoldTask(ControlHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      this.handler.remote.getDockClient().sendSimple(BleCommands.C);
      this.handler.sendMessage(this.handler.obtainMessage(2));
   }
}
