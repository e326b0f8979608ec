/*
 * Click handler that forwards the click to the callback's onSettingsRequested, ignoring clicks
 * when no callback was given.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
   final CameraSettingsBuilder owner;
   final SettingsCallback callback;

   SettingsClickListener(CameraSettingsBuilder owner, SettingsCallback callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public final void onClick(View view) {
      if(this.callback != null) {
         this.callback.onSettingsRequested();
      }

   }
}
