/*
 * Notified by the drag controller's click handlers to show or hide.
 */
package com.torrodor.camerasettings;

public interface PanelCallback {
   void onShow();

   void onHide();
}
