/*
 * Selection check for the face countdown that saves the chosen seconds, reports them to analytics
 * and always accepts the choice.
 */
package com.torrodor.camerasettings;

import android.app.Activity;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

final class CountdownSpeedListener implements SelectionValidator {
   final CameraSettingsBuilder owner;
   final Activity activity;
   final SettingsCallback callback;

   CountdownSpeedListener(CameraSettingsBuilder owner, Activity activity, SettingsCallback callback) {
      this.owner = owner;
      this.activity = activity;
      this.callback = callback;
   }

   public final boolean isSelectable(int seconds) {
      // Saving and tracking happen only on a change, so reselecting the stored value, say 3 while
      // 3 is saved, writes and logs nothing.
      if(PrefsStore.getCountDownSecFace(this.activity) != seconds) {
         PrefsStore.setCountDownSecFace(this.activity, seconds);
         AnalyticsTracker.getInstance().trackFaceCountdown(BleSessionHolder.getInstance().bindPrimary(this.activity), seconds);
      }

      return true;
   }
}
