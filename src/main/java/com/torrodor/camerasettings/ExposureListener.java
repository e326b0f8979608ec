/*
 * Selection check for exposure that saves the new value, logs it to analytics and asks the
 * callback to apply it, always accepting the choice.
 */
package com.torrodor.camerasettings;

import android.app.Activity;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class ExposureListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   ExposureListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int exposure) {
      // All work is skipped when the value matches the stored one, so the callback fires once per
      // real change; a null callback skips only the notice, not the save.
      if(PrefsStore.getExposureValue(this.activity) != exposure) {
         PrefsStore.setExposureValue(this.activity, exposure);
         AnalyticsTracker.getInstance().trackExposure(BleSessionHolder.getInstance().bindPrimary(this.activity), exposure);
         if(this.callback != null) {
            this.callback.onExposureChanged();
         }
      }

      return true;
   }
}
