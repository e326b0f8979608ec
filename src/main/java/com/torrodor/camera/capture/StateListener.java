/*
 * Receives preview start, preview stop and reset notifications, none with arguments.
 */
package com.torrodor.camera.capture;

public interface StateListener {
   void onPreviewStart();

   void onPreviewStop();

   void onReset();
}
