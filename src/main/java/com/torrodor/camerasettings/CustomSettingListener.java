/*
 * Click handler that forwards the click to the callback's onSettingsRequested; a null callback
 * turns the click into a no-op.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class CustomSettingListener implements android.view.View.OnClickListener {
   final CameraSettingsBuilder owner;
   final SettingsCallback callback;

   CustomSettingListener(CameraSettingsBuilder owner, SettingsCallback callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public final void onClick(View view) {
      if(this.callback != null) {
         this.callback.onSettingsRequested();
      }

   }
}
