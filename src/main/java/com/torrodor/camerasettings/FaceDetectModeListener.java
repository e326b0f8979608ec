/*
 * Decides whether a face-tracking mode may be chosen. Software mode is refused with a toast, and
 * false is returned, when the face library is not enabled. Otherwise the software and stick
 * tracking flags are set to match and the callback hears that the camera changed.
 */
package com.torrodor.camerasettings;

import android.app.Activity;
import android.widget.Toast;

import com.torrodor.camera.CameraView;
import com.galnovio.gw.R;
import com.iflytek.facedemo.util.FaceUtil;

final class FaceDetectModeListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   FaceDetectModeListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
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
         // The change test reads the stick flag, while FaceModeListener reads the software flag;
         // both setters run so the two flags stay equal, and reselecting the current mode still
         // returns true.
         if(software != CameraView.isStickFaceTracking(this.activity)) {
            CameraView.setSwFaceTracking(this.activity, software);
            CameraView.setStickFaceTracking(this.activity, software);
            if(this.callback != null) {
               this.callback.onCameraChanged();
            }
         }
         accepted = true;
      }

      return accepted;
   }
}
