/*
 * Switch handler that saves the video face-tracking choice, then rebuilds the owner's video
 * quality popup, marking the stored front or default quality as selected.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.CompoundButton;

import com.torrodor.lib.PrefsStore;

final class FaceTrackingListener implements CompoundButton.OnCheckedChangeListener {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   FaceTrackingListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // The choice is saved ahead of the rebuild and on every toggle, with no check against the
      // stored value.
      PrefsStore.setChoiceVideoFaceTracking(this.activity, isChecked);
      int videoQuality;
      // The camera parameters' enabled state decides which stored quality, front or default, the
      // rebuilt list selects.
      if(this.owner.cameraParams.isEnabled()) {
         videoQuality = PrefsStore.getVideoQualityFront(this.activity);
      } else {
         videoQuality = PrefsStore.getVideoQuality(this.activity);
      }

      this.owner.videoQualityPopup.updateItems(this.owner.buildVideoQualityItems(this.activity), videoQuality);
      this.owner.videoQualityPopup.bind();
   }
}
