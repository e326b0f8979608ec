/*
 * Called by ControlHandler on message 0: onControl first, then onControlState(false).
 */
package com.torrodor.camera.capture;

public interface ControlListener {
   void onControl();

   void onControlState(boolean show);
}
