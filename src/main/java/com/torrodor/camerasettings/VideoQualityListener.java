/*
 * Selection check for video quality that stores the chosen index under the front or default key
 * and logs it, always accepting the choice.
 */
package com.torrodor.camerasettings;

import android.app.Activity;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class VideoQualityListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   VideoQualityListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int index) {
      // The camera parameters' enabled state selects the key for both the comparison and the
      // write; an index equal to the stored one, such as 2 against 2, skips saving and logging.
      if((this.owner.cameraParams.isEnabled() ? PrefsStore.getVideoQualityFront(this.activity) : PrefsStore.getVideoQuality(this.activity)) != index) {
         if(this.owner.cameraParams.isEnabled()) {
            PrefsStore.setVideoQualityFront(this.activity, index);
         } else {
            PrefsStore.setVideoQuality(this.activity, index);
         }

         AnalyticsTracker.getInstance().trackVideoQuality(BleSessionHolder.getInstance().bindPrimary(this.activity), index);
      }

      return true;
   }
}
