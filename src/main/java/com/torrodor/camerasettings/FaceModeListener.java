/*
 * Decides whether a face-tracking mode may be chosen. Software mode is refused with a toast when
 * the face library is disabled. Otherwise a real change sets the software and stick tracking flags
 * together, notifies the callback and rebuilds the owner's video quality popup after the new flags
 * are in place.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.Toast;

import com.torrodor.camera.CameraView;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;
import com.iflytek.facedemo.util.FaceUtil;

final class FaceModeListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   FaceModeListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int index) {
      boolean accepted = false;
      // Index 1 selects software face tracking.
      boolean software;
      if(index == 1) {
         software = true;
      } else {
         software = false;
      }

      if(!FaceUtil.isEnable && software) {
         Toast.makeText(this.activity, R.string.FR_notSupport_sw, Toast.LENGTH_SHORT).show();
      } else {
         // Unlike the detect-mode listener, this compares against the software flag; reselecting
         // the current mode skips the rebuild but still returns true.
         if(software != CameraView.isSwFaceTracking(this.activity)) {
            CameraView.setSwFaceTracking(this.activity, software);
            CameraView.setStickFaceTracking(this.activity, software);
            if(this.callback != null) {
               this.callback.onCameraChanged();
            }

            int videoQuality;
            // The enabled state of the owner's camera parameters picks whether the front or the
            // default stored quality is marked as selected.
            if(this.owner.cameraParams.isEnabled()) {
               videoQuality = PrefsStore.getVideoQualityFront(this.activity);
            } else {
               videoQuality = PrefsStore.getVideoQuality(this.activity);
            }

            this.owner.videoQualityPopup.updateItems(this.owner.buildVideoQualityItems(this.activity), videoQuality);
            this.owner.videoQualityPopup.bind();
         }
         accepted = true;
      }

      return accepted;
   }
}
