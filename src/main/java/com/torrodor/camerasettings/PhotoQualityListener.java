/*
 * Selection check for photo quality that stores the chosen index under the front or default key,
 * logs it and notifies the callback, always accepting.
 */
package com.torrodor.camerasettings;

import android.app.Activity;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class PhotoQualityListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   PhotoQualityListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int index) {
      // The enabled state of the owner's camera parameters picks the key for both the read and the
      // write, so a change is judged against the same store it updates; equal values do nothing.
      if((this.owner.cameraParams.isEnabled() ? PrefsStore.getPictureQualityFront(this.activity) : PrefsStore.getPictureQuality(this.activity)) != index) {
         if(this.owner.cameraParams.isEnabled()) {
            PrefsStore.setPictureQualityFront(this.activity, index);
         } else {
            PrefsStore.setPictureQuality(this.activity, index);
         }

         AnalyticsTracker.getInstance().trackPicQuality(BleSessionHolder.getInstance().bindPrimary(this.activity), index);
         if(this.callback != null) {
            this.callback.onQualityChanged();
         }
      }

      return true;
   }
}
