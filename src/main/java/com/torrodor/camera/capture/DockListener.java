/*
 * Receives DockHandler's countdown visibility changes and its final dock notification.
 */
package com.torrodor.camera.capture;

public interface DockListener {
   void onDockCountdown(boolean show);

   void onDock();
}
